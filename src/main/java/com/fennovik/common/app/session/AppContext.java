package com.fennovik.common.app.session;

import android.app.ActivityThread;
import android.content.Context;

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

    /** The user id the portal gave this device (the old app's product subscriptions are kept under it). */
    public static String getUserId() {
        return String.valueOf(com.fennovik.android.phone.UserSession.getUserId());
    }
}
