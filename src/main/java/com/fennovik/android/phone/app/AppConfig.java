package com.fennovik.android.phone.app;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.UserSession;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;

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

    // the tab/menu style of the multi-bank screens (0 highlights the screen's own button)
    public static int tabStyle, tabMode, menuStyle, tradeModeLocal, defaultTabIndex;
    /** 1: the credit home shows the login's risk note (riskTipFlag and creditTipFlag both). */
    public static int riskTipFlag = 1;
    public static int creditTipFlag = 1;
    /** The channel the verification-code request names. */
    public static String channel = "android_phone";

    /**
     * The credit login's verification-mode row (captcha or SMS code) shows and is checked. Off here: the
     * credit login the menus open (MyJY_RZRQ_LoginActivity) takes that code from an OTP app.
     */
    public static boolean verifyModeVisible;

    public static boolean isVerifyModeVisible() {
        return verifyModeVisible;
    }

    public static boolean isVerifyModeEnabled() {
        return isVerifyModeVisible();
    }
    /** 1: the trade screens are entered from the quote-transfer home (it is then the "GO" screen). */
    public static int entryMode;
    // trade home modes (1: 报价转让/更多 in the grid; 1: show the login's risk notice; 1: show the risk tip)
    public static int tradeMenuMode;
    public static int riskNoticeMode = 1;
    public static int loginState = 1;

    // the fund query forms' date buttons open a date picker; date fields may be typed in
    public static boolean dateSelectEnabled = true;
    public static boolean dateEditable = true;

    /** The terminal's description sent with orders. */
    public static String getDeviceInfo() {
        return "android_phone";
    }

    private static String phoneNumber = "";

    /** The phone number given for a manual SMS registration. */
    public static void setPhoneNumber(String number) {
        phoneNumber = number == null ? "" : number;
    }

    /** The user id the portal gave this device, as the registration requests send it. */
    public static String getUid() {
        return String.valueOf(UserSession.getUserId());
    }

    // used by the trade login
    public static String appVersion = "1.0.0";

    /** Whether the trade login offers an SMS/one-time code besides the picture code (no SMS gateway here). */
    public static boolean isSmsVerifyEnabled() {
        return false;
    }
    // the credit pad refreshes its quote while quotes refresh by themselves
    public static boolean isQuoteRefreshEnabled() {
        return isAutoRefresh();
    }

    // 1 keeps the phone token home (1091) as the screen to go back to
    public static int rememberHomeMode;

    // the version the fund login's init request (the system's messages) is sent with
    public static String loginParam = appVersion;

    // the columns of "my funds" and of a holding's details
    public static String[] getFundShareColumns() {
        return Res.getStringArray(R.array.fund_share_columns);
    }

    public static String[] getFundShareDetailColumns() {
        return Res.getStringArray(R.array.fund_share_columns);
    }

    /** The ETF subscription orders. */
    public static String[] getEtfOrderColumns() {
        return Res.getStringArray(R.array.fund_entrust_columns);
    }
    // the refinancing orders' terminal information (= getDeviceInfo()); getInstance() as the lending order calls it
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static String getClientInfo() {
        return getDeviceInfo();
    }

    // the special margin orders' device field
    public static String getDefaultParam() {
        return getDeviceInfo();
    }

    public static String getOrderSource() {
        return getDeviceInfo();
    }

    /** The pads refresh the quote of their code on a timer while quotes refresh by themselves. */
    public static boolean isSoftKeyboardEnabled() {
        return isQuoteRefreshEnabled();
    }

    // the credit transfer screens mark their own bottom button only when their style flag is 0
    public static int layoutStyle, defaultTabMode, startTab, tabIndex;

    /** The login's account kind for the quick entrust; whether the login asks for a verify mode. */
    public static String clientType = "Z";

    public static boolean isVerifyEnabled() {
        return isVerifyModeEnabled();
    }
    /** The news server the new-share news asks (the portal's, as serverAddress). */
    public static String zixunServer = "";

    /** The device line a repo pad's order carries. */
    public static String getTerminalInfo() {
        return getDeviceInfo();
    }
    // the stock detail's F10 and stock news come from web pages in web mode, else natively
    public static boolean isWebF10() {
        return isWebMode();
    }

    public static boolean isWebNews() {
        return isWebMode();
    }

    public static boolean shouldRefreshTitles() {
        return isWebMode();
    }
    // the repo order pad's names for the terminal info and the quote's auto refresh
    public static String getDeviceId() {
        return getTerminalInfo();
    }

    public static boolean isPushEnabled() {
        return isAutoRefresh();
    }
    // the special margin pad twin's names for the order source and the credit login
    public static String getUserId() {
        return getOrderSource();
    }

    public static boolean isLoggedIn() {
        return AppContext.isLoggedIn(2);
    }

    /** The special margin repay pad's name for the credit login. */
    public static boolean isTradeLoggedIn() {
        return isLoggedIn();
    }
    // the news list's (ZixunCS) news server name, as infoServer
    public static String newsSource = "";
}
