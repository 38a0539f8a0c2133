package com.fennovik.android.phone.config;

/** Which optional parts the old app shows: the login header and the settings rows. */
public final class FeatureFlags {
    public static boolean loginEnabled = true;
    public static boolean showExtraRow = true;
    public static boolean showNewsRow = true;
    public static boolean showAboutRow = true;

    private FeatureFlags() {
    }
}
