package com.fennovik.common.app.session;

import android.app.ActivityThread;
import android.content.Context;

import com.fennovik.android.phone.RequestSession;
import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.TradeState;
import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.data.state.DialogState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The old app's logged-in trade accounts. Slot 1 is the ordinary account, slot 2 the credit
 * account; the forms without a slot read slot 1.
 */
public final class AppContext {
    /** One logged-in account, filled from the trade login reply. */
    public static final class Account {
        public String account = "";
        public String accountType = "";
        public String branchCode = "";
        public String sessionId = "";
        public String userCode = "";
        public String password = "";
        public String[] marketCodes;
        public String[] holderCodes;
        public boolean loggedIn;
    }

    private static final Account[] slots = {new Account(), new Account(), new Account()};

    private AppContext() {
    }

    /** The running application, for helpers that have no screen at hand. */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static Account slot(int slot) {
        return slots[slot == 2 ? 2 : 1];
    }

    public static void clearLogin(int slot) {
        slots[slot == 2 ? 2 : 1] = new Account();
    }

    /** Logs out both the ordinary and the credit account. */
    public static void clearLogin() {
        clearLogin(1);
        clearLogin(2);
    }

    public static boolean isLoggedIn() {
        return isLoggedIn(1);
    }

    public static boolean isLoggedIn(int slot) {
        return slot(slot).loggedIn;
    }

    public static String getAccount() {
        return getAccount(1);
    }

    public static String getAccount(int slot) {
        return slot(slot).account;
    }

    public static String getAccountNo(int slot) {
        return slot(slot).account;
    }

    public static String getFundAccount(int slot) {
        return slot(slot).account;
    }

    /** The customer number of the slot. */
    public static String getCustomerNo(int slot) {
        return getUserCode(slot);
    }

    public static String getCustomerNo() {
        return getUserCode(1);
    }

    /** The ordinary account's first shareholder code. */
    public static String getShareholderNo() {
        String[] holders = getHolderCodes(1);
        return holders == null || holders.length == 0 ? "" : holders[0];
    }

    public static String getCustomerCode() {
        return getUserCode(1);
    }

    public static String getTradeAccount(int slot) {
        return slot(slot).account;
    }

    /** The company code and branch of the ordinary account. */
    public static String getComCode() {
        return slot(1).branchCode;
    }

    public static String getBranch() {
        return getBranchCode(1);
    }

    /** The ordinary account's capital (fund) account. */
    public static String getCapitalAccount() {
        return getFundAccount(1);
    }

    public static String getAccountType(int slot) {
        return slot(slot).accountType;
    }

    public static String getBranchCode() {
        return getBranchCode(1);
    }

    public static String getBranchCode(int slot) {
        return slot(slot).branchCode;
    }

    public static String getSessionId() {
        return getSessionId(1);
    }

    public static String getSessionId(int slot) {
        return slot(slot).sessionId;
    }

    /** The repo screens' names: the account and its type, the session of slot 1. */
    public static String getSessionValue(int slot) {
        return getAccount(slot);
    }

    public static String getSessionName(int slot) {
        return getAccountType(slot);
    }

    public static String getSessionToken() {
        return getSessionId(1);
    }

    public static String getSession() {
        return getSessionId(1);
    }

    public static String getClientId() {
        return getAccount(1);
    }

    /** The repo screens' names: the account and the trade password of the slot. */
    public static String getAccountInfo(int slot) {
        return getAccount(slot);
    }

    public static String getTradeInfo(int slot) {
        return getPassword(slot);
    }

    public static String getPassword() {
        return getPassword(1);
    }

    public static String getClientCode() {
        return getCustomerCode();
    }

    public static String getOrgCode() {
        return getBranchCode(1);
    }

    public static String getUserCode(int slot) {
        return slot(slot).userCode;
    }

    public static String getPassword(int slot) {
        return slot(slot).password;
    }

    public static String[] getMarketCodes() {
        return getMarketCodes(1);
    }

    public static String[] getMarketCodes(int slot) {
        return slot(slot).marketCodes;
    }

    public static String[] getHolderCodes() {
        return getHolderCodes(1);
    }

    public static String[] getHolderCodes(int slot) {
        return slot(slot).holderCodes;
    }

    /** "0" when fund trades need no trade password (set by the fund login); otherwise the fund home asks the fund status. */
    public static String tradePasswordFlag = "";
    /** The client's fund risk level ("100": not tested yet) and the notice that goes with it (fund status reply). */
    public static String riskLevel = "100";
    public static String riskTip = "";

    public static String getUserCode() {
        return getUserCode(1);
    }

    /** The credit login's account and password, kept before its request goes out. */
    public static void setCredentials(String account, String password) {
        slot(2).account = account;
        slot(2).password = password;
    }

    private static boolean noticePending;

    /** A login's risk note waits to be shown once on the home screen. */
    public static void setNoticePending(boolean pending) {
        noticePending = pending;
    }

    public static boolean shouldShowNotice() {
        return noticePending;
    }

    public static void markNoticeShown() {
        noticePending = false;
    }

    /** Leaves credit trading: the credit account's session ends. */
    public static void logout() {
        clearLogin(2);
    }

    // the trade screens' names for the login's values
    /** The customer's name from the trade login reply (slot 1). */
    public static String customerName = "";
    private static boolean justLoggedIn;

    public static String getCustomerId(int slot) {
        return slot(slot).account;
    }

    public static String getTradePassword(int slot) {
        return slot(slot).password;
    }

    /** Renminbi. */
    public static String getCurrencyCode() {
        return "0";
    }

    public static String getDisplayName() {
        return customerName;
    }

    public static String getDisplayAccount() {
        return slot(1).account;
    }

    /** True from the trade login until the trade home has shown its notice once. */
    public static boolean isJustLoggedIn() {
        return justLoggedIn;
    }

    public static void setJustLoggedIn(boolean value) {
        justLoggedIn = value;
    }

    public static void clearJustLoggedIn() {
        justLoggedIn = false;
    }

    public static String getBranchNo() {
        return getBranchCode(1);
    }

    /** The shareholder codes shown in the order pad's holder picker (slot 1). */
    public static String[] getHolderNames() {
        return getHolderCodes(1);
    }

    public static String getAccountNumber() {
        return getAccount(1);
    }

    /** The account's deposit (capital) account; the fund screens send it as the account's key. */
    public static String getDepositAccount(int slot) {
        return slot(slot).account;
    }

    public static String getAccountCode(int slot) {
        return slot(slot).account;
    }

    public static String getAccountCode() {
        return getAccountCode(1);
    }

    public static String getAccountId(int slot) {
        return slot(slot).account;
    }

    public static String getLoginAccount(int slot) {
        return slot(slot).account;
    }

    public static String getLoginAccountType(int slot) {
        return slot(slot).accountType;
    }

    /** The fund (TA) account: the fund screens' name for the trade account. */
    public static String getTaAccount(int slot) {
        return slot(slot).account;
    }

    public static String getInvestorAccount(int slot) {
        return slot(slot).account;
    }

    public static String getBranchId(int slot) {
        return slot(slot).branchCode;
    }

    public static String getBranchNo(int slot) {
        return slot(slot).branchCode;
    }

    /** The key the server gave the account's session. */
    public static String getAccountKey(int slot) {
        return slot(slot).sessionId;
    }

    /** The channel the trade requests come from. */
    public static String getChannelCode() {
        return "android_phone";
    }

    public static String getAccountId() {
        return getAccountId(1);
    }

    // the bank transfer screens: the account, branch and session under the names they read
    public static String getUserInfo(int slot) {
        return getAccount(slot);
    }

    public static String getDefaultSessionInfo() {
        return getBranchCode();
    }

    public static String getSessionInfo(int slot) {
        return getSessionId(slot);
    }

    // the multi-bank screens: the trade password under the names they read
    public static String getTradePassword() {
        return getPassword(1);
    }

    // used by the new-share screens
    /** The trade session's state for the log: the account and whether it is logged in. */
    public static String getStatusText() {
        return getAccount(1) + (isLoggedIn() ? " logged in" : " logged out");
    }

    public static String getCredential(int slot) {
        return getPassword(slot);
    }

    /** The terminal's description sent with queries. */
    public static String getClientInfo() {
        return AppConfig.getDeviceInfo();
    }

    public static String getSessionInfo() {
        return getSessionId(1);
    }

    /** The user id the portal gave this device (the old app's product subscriptions are kept under it). */
    public static String getUserId() {
        return String.valueOf(UserSession.getUserId());
    }

    // used by the trade login
    public static void setAccountType(String accountType) {
        slot(1).accountType = accountType;
    }

    /** The ordinary login's account and password, kept before its request goes out. */
    public static void setAccount(String account, String password) {
        slot(1).account = account;
        slot(1).password = password;
    }

    public static String getAccountItem(int slot) {
        return getAccount(slot);
    }

    public static String getAccountItemCode(int slot) {
        return getAccountKey(slot);
    }
    // the risk disclosure and agreement screens: the holder accounts of the markets, their labels, the login's credential
    public static String[] getShareholderAccounts() {
        return getHolderCodes(1);
    }

    /** One label a holder account: its market and number. */
    public static String[] getAccountLabels() {
        String[] markets = getMarketCodes(1), holders = getHolderCodes(1);
        String[] labels = new String[holders == null ? 0 : holders.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ("1".equals(markets[i]) ? "深A " : "2".equals(markets[i]) ? "沪A " : "") + holders[i];
        }
        return labels;
    }

    // the credit screens' names
    public static String getToken() {
        return getSessionToken();
    }

    public static String getAccountPassword(int slot) {
        return getPassword(slot);
    }

    public static String getBranchId() {
        return getBranchCode(1);
    }

    public static String getSessionKey() {
        return getSessionId(1);
    }

    public static String getUserAccount(int slot) {
        return getAccount(slot);
    }

    /** Today as yyyyMMdd (the fund queries' date). */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static String getState() {
        return getStatusText();
    }

    /** A trade request is about to go out (the session's idle time starts again). */
    public static void prepare() {
        RequestSession.prepare();
    }

    public static String getDefaultUserInfo() {
        return getClientInfo();
    }

    /** The name the fund screens log in with: the account. */
    public static String getUserName(int slot) {
        return slot(slot).account;
    }

    /** The ordinary account's markets (type codes), their names and holder accounts, in the login's order. */
    public static String[] getAccountTypes() {
        String[] codes = getMarketCodes(1);
        return codes == null ? new String[0] : codes;
    }

    public static String[] getAccountNames() {
        String[] codes = getAccountTypes();
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = "1".equals(codes[i]) ? "深A" : "2".equals(codes[i]) ? "沪A" : codes[i];
        }
        return names;
    }

    public static String[] getAccountNumbers() {
        String[] holders = getHolderCodes(1);
        return holders == null ? new String[0] : holders;
    }

    /** The credit account's shareholder codes (one a market, as getMarketCodes(2) lists them). */
    public static String[] getShareholderCodes() {
        return getHolderCodes(2);
    }

    public static String[] getShareholderNames() {
        return getHolderCodes(2);
    }

    /** The shareholder codes of the slot's first and second market. */
    public static String getSeatCodeA(int slot) {
        String[] h = getHolderCodes(slot);
        return h == null || h.length == 0 ? "" : h[0];
    }

    public static String getSeatCodeB(int slot) {
        String[] h = getHolderCodes(slot);
        return h == null || h.length < 2 ? "" : h[1];
    }

    /** The credit account and its first shareholder code (the credit deal query's names). */
    public static String getSecurityAccount() {
        return getAccount(2);
    }

    public static String getShareholderAccount() {
        return getSeatCodeA(2);
    }
    // the refinancing screens' names (slot 1 lends, slot 2 borrows)
    private static int selectedSlot = 1;

    /** Chooses the slot getAccountInfo() reads. */
    public static void selectAccount(int slot) {
        selectedSlot = slot;
    }

    public static String getAccountInfo() {
        return getAccount(selectedSlot);
    }

    public static String getShareholder(int slot) {
        return getSeatCodeA(slot);
    }

    public static String getStockholderCode(int slot) {
        return getSeatCodeA(slot);
    }

    public static String getUserToken(int slot) {
        return getSessionId(slot);
    }

    public static String getUkey() {
        return getSessionId(1);
    }

    public static void prepareAccounts() {
        prepare();
    }

    public static void init() {
        prepare();
    }

    /** The lending forms' holder choice: labels, markets and holder codes of slot 1. */
    public static String[] getTypeLabels() {
        return getAccountLabels();
    }

    public static String[] getTypeCodes() {
        return getAccountTypes();
    }

    public static String[] getTypeValues() {
        return getAccountNumbers();
    }

    /** The credit account's holder codes (null before the credit login). */
    public static String[] getAccountCodes() {
        return getHolderCodes(2);
    }

    public static String getCustomerField(int slot) {
        return getAccount(slot);
    }

    public static String getUserField(int slot) {
        return getPassword(slot);
    }

    public static String getZjzh(int slot) {
        return getAccount(slot);
    }

    public static String getKhdm(int slot) {
        return getCustomerId(slot);
    }

    public static String getPzlb() {
        return getAccountType(2);
    }

    public static String getKhmm() {
        return getPassword(2);
    }

    public static String getStkbdType(int slot) {
        return getSeatCodeA(slot);
    }

    public static String getAccountNumber(int slot) {
        return getAccount(slot);
    }

    // the special margin screens' names (credit account, slot 2)
    public static String[] getExchangeCodes() {
        return getMarketCodes(2);
    }

    /** One label a credit shareholder code: its market and number. */
    public static String[] getShareholderLabels() {
        String[] markets = getMarketCodes(2), holders = getHolderCodes(2);
        String[] labels = new String[holders == null ? 0 : holders.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ("1".equals(markets[i]) ? "深A " : "2".equals(markets[i]) ? "沪A " : "") + holders[i];
        }
        return labels;
    }

    /** The slot's markets as the pads list them (深A, 沪A). */
    public static String[] getMarketNames(int slot) {
        String[] codes = getMarketCodes(slot) == null ? new String[0] : getMarketCodes(slot);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = "1".equals(codes[i]) ? "深A" : "2".equals(codes[i]) ? "沪A" : codes[i];
        }
        return names;
    }

    public static String[] getAccountCodes(int slot) {
        return getHolderCodes(slot);
    }

    public static String getUserAccountType(int slot) {
        return getAccountType(slot);
    }

    // the credit bank screens' names for the currency and the branch
    public static String getCurrencyType() {
        return getCurrencyCode();
    }

    public static String getDeptCode() {
        return getBranchNo(2);
    }

    // the account's identity fields under the names the credit contract and collateral screens use
    /** The account type of the slot. */
    public static String getFirstCode(int slot) {
        return getAccountType(slot);
    }

    /** The account number of the slot. */
    public static String getSecondCode(int slot) {
        return getAccountNo(slot);
    }

    /** The credit session. */
    public static String getStockName() {
        return getSessionId(2);
    }

    /** The credit customer's code. */
    public static String getStockCode() {
        return getUserCode(2);
    }

    /** A credit request starts: the trade session's idle clock restarts. */
    public static void refreshSession() {
        TradeSession.refresh();
    }

    public static String getTerminalInfo() {
        return AppConfig.getDeviceInfo();
    }

    public static String getAccountKey() {
        return getAccountKey(1);
    }

    public static String getSession(int slot) {
        return getSessionId(slot);
    }

    public static String getHolderCode() {
        return getSeatCodeA(1);
    }

    public static String getFundAccount() {
        return getFundAccount(1);
    }

    public static boolean getLoginState() {
        return isLoggedIn();
    }
    /** The market codes of the first account's holders (the collateral screen's name). */
    public static String[] getMarketTypes() {
        return getMarketCodes();
    }
    // the subscription screen refreshes the session before it asks; the slots hold it already
    public static void refresh() {
        TradeSession.reset();
    }

    // the booking screens' names for the holder of the slot and the customer
    public static String getHolderType(int slot) {
        return getAccountType(slot);
    }

    public static String getHolderAccount(int slot) {
        String[] holders = getHolderCodes(slot);
        return holders == null || holders.length == 0 ? "" : holders[0];
    }

    public static String getCustomerId() {
        return getCustomerId(1);
    }

    public static String getUserType(int slot) {
        return getAccountType(slot);
    }

    public static String getUserPassword() {
        return getPassword(1);
    }

    /** The repo pads' labels, one a holder account (its market and number), and their holder accounts. */
    public static String[] getHolderLabels() {
        return getAccountLabels();
    }

    public static String[] getHolderAccounts() {
        return getHolderCodes(1);
    }

    /** The bond-repo home: "0" skips its fund risk query; nothing sets it, so the query runs. */
    public static String accountType = "";

    /** The bond-repo home: the risk notice of the trade session is still to be shown. */
    public static boolean shouldShowRisk() {
        return TradeState.isActive();
    }

    public static void markRiskShown() {
        TradeState.update(DialogState.riskState);
    }
    // the exchange fund screens: the markets of the ordinary account under the LOF/ETF screens' names
    public static String[] getAccountTypeCodes() {
        return getAccountTypes();
    }

    public static String[] getAccountTypeNames() {
        return getAccountNames();
    }

    public static String[] getBoardNames() {
        return getAccountTypes();
    }

    public static String[] getBoardLabels() {
        return getAccountNames();
    }

    public static String[] getBoardCodes() {
        return getAccountNumbers();
    }

    // the money fund screens: "0" while the trade server is closed for the day (no status query then)
    public static String tradeStatus = "1";
    private static boolean switchPending;

    /** Whether an account switch waits to be applied when a home screen shows again. */
    public static boolean isSwitchPending() {
        return switchPending;
    }

    public static void applySwitch() {
        switchPending = false;
    }

    // the cash product screens: the session key of the slot
    public static String getToken(int slot) {
        return getSessionId(slot);
    }

    // used by the fund login
    public static void setLogin(String account, String password) {
        setAccount(account, password);
    }

    // the older short-selling page's name for the credit fund account
    public static String getFundAccountId() {
        return getFundAccount(2);
    }
    // the pledge pads: the trade password under the name they send it by
    public static String getAuthToken() {
        return getTradePassword();
    }
    // the special margin pad twin's names for the shareholder codes and the slot's account type
    public static String[] getTradeCodes() {
        return getHolderCodes();
    }

    public static String getSeatCode(int slot) {
        return getUserType(slot);
    }
}
