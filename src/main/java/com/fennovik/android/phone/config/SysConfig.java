package com.fennovik.android.phone.config;

/** Switches of the old screens' header: whether the index summary refreshes itself. */
public final class SysConfig {
    private static boolean indexRefreshOn = true;

    private SysConfig() {
    }

    public static boolean isIndexRefreshOn() {
        return indexRefreshOn;
    }

    public static void setIndexRefreshOn(boolean on) {
        indexRefreshOn = on;
    }
}
