package com.fennovik.common.android.phone;

import android.app.Activity;

/** What the old screen manager and the shared helpers ask of a screen. */
public interface ActivityDelegate {
    int getCurrentIndex();

    Activity getActivity();

    void onBackKey();

    void onExit();

    void onStateChanged(boolean loading, boolean success);

    default boolean isChecked() {
        return false;
    }
}
