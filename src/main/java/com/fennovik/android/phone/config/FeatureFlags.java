package com.fennovik.android.phone.config;

/** Which optional parts the old app shows: the login header and the settings rows. */
public final class FeatureFlags {
    public static boolean loginEnabled = true;
    public static boolean showExtraRow = true;
    public static boolean showNewsRow = true;
    public static boolean showAboutRow = true;

    private FeatureFlags() {
    }

    /** The home grid's badges: unread pushed messages (我的消息) and chat messages (互动交流). */
    public static boolean pushEnabled = true;
    public static boolean interactEnabled = true;

    // the old detail's pages (stock news web page, F10 page, the newer detail's title list page)
    public static boolean newsEnabled = true;
    public static boolean showF10 = true;
    public static boolean showTitleList = false;
}
