package com.fennovik.android.phone.app;

/**
 * The old app's run settings: first-start steps (guide, site selection, risk notice), the portal's
 * global values, the news and refresh modes and the chosen server indexes.
 */
public final class AppConfig {
    public static final String SERVER_PREFS_NAME = "server_data";
    public static final String SERVER_NAMES_KEY = "server_names";
    public static final String SERVER_URLS_KEY = "server_urls";

    public static String cpId = "1";
    public static String accountId = "";
    public static String serverAddress = "";
    public static String infoServer = "";
    public static String serviceCode = "600225";
    public static int newsMode;
    public static int defaultServerIndex;
    public static int localServerIndex;
    public static int customServerIndex;

    private static boolean helpOnFirst = true;
    private static boolean selectSiteOnFirst;
    private static boolean riskOnFirst;
    private static boolean updateFlag;
    private static boolean login;
    private static boolean webMode;
    private static boolean autoRefresh = true;
    private static boolean indexAutoScroll = true;
    private static boolean newsModeEnabled;
    private static String appValue;

    private AppConfig() {
    }

    public static boolean isHelpOnFirst() {
        return helpOnFirst;
    }

    public static void setHelpFirst(boolean value) {
        helpOnFirst = value;
    }

    public static boolean isFirstRun() {
        return helpOnFirst;
    }

    public static boolean isGuideFinished() {
        return helpOnFirst;
    }

    public static boolean isSelectSiteOnFirst() {
        return selectSiteOnFirst;
    }

    public static void setSelectSiteFirst(boolean value) {
        selectSiteOnFirst = value;
    }

    public static boolean shouldConfirmExit() {
        return selectSiteOnFirst;
    }

    public static boolean isRiskOnFirst() {
        return riskOnFirst;
    }

    public static void setRiskFirst(boolean value) {
        riskOnFirst = value;
    }

    public static void setFlag(boolean value) {
        updateFlag = value;
    }

    public static void setAppValue(String value) {
        appValue = value;
    }

    public static String getAppValue() {
        return appValue;
    }

    public static boolean isLogin() {
        return login;
    }

    public static void setLogin(boolean value) {
        login = value;
    }

    public static boolean isWebMode() {
        return webMode;
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static boolean isIndexAutoScroll() {
        return indexAutoScroll;
    }

    public static boolean isNewsModeEnabled() {
        return newsModeEnabled;
    }

    public static String productCode = "android_phone";
}
