package com.fennovik.analytics.event;

import android.util.Log;

/** The app's own usage events: each one is written to the log under its event id. */
public final class AnalysManager {
    private static final AnalysManager instance = new AnalysManager();

    private AnalysManager() {
    }

    public static AnalysManager getInstance() {
        return instance;
    }

    public void onEvent(String eventId, String label) {
        Log.i("AnalysManager", eventId + label);
    }
}
