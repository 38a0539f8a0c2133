package com.fennovik.android.phone;

import android.os.Bundle;

/** The shared page parameters under the name the trade screens use (see PrefsStore). */
public final class ViewParams {
    public static final Bundle bundle = PrefsStore.bundle;
    public static final Bundle params = PrefsStore.bundle;

    private ViewParams() {
    }
}
