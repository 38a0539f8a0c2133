package com.fennovik.android.phone;

import android.os.Bundle;

/** The shared page parameters under one more name the old screens use (see PrefsStore). */
public final class TradeParams {
    public static final Bundle bundle = PrefsStore.bundle;

    private TradeParams() {
    }
}
