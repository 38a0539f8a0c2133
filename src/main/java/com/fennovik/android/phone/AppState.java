package com.fennovik.android.phone;

import android.os.Bundle;

/** The shared page parameters under one more name the old screens use (see PrefsStore). */
public final class AppState {
    public static final Bundle prefsStore = PrefsStore.bundle;

    private AppState() {
    }
}
