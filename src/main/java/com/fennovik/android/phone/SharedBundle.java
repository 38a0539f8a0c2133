package com.fennovik.android.phone;

import android.os.Bundle;

/** The shared page parameters under the name the login screens use (see PrefsStore). */
public final class SharedBundle {
    public static final Bundle bundle = PrefsStore.bundle;

    private SharedBundle() {
    }
}
