package com.fennovik.android.phone;

import android.os.Bundle;

import com.fennovik.common.app.session.AppContext;

/** The shared page parameters under the names the push receiver and trade screens use. */
public final class AppGlobals {
    public static final Bundle flags = com.fennovik.android.phone.PrefsStore.bundle;
    public static final Bundle prefsStore = com.fennovik.android.phone.PrefsStore.bundle;
    public static final Bundle PrefsStore = com.fennovik.android.phone.PrefsStore.bundle;

    private AppGlobals() {
    }

    // a trade request starts the trade session's idle clock again
    public static void refresh() {
        TradeSession.reset();
    }

    public static void prepareRequest() {
        TradeSession.reset();
    }

    public static void beginRequest() {
        TradeSession.reset();
    }

    /** The passwords a password change set last. */
    public static String tradePassword = "";
    public static String fundPassword = "";
    public static void prepare() {
        TradeSession.reset();
    }

    // the vote screens' names for the trade account of the slot
    public static String getAccountType(int slot) {
        return AppContext.getAccountType(slot);
    }

    public static String getAccountNo(int slot) {
        return AppContext.getAccountNo(slot);
    }

    public static String getSessionId(int slot) {
        return AppContext.getSessionId(slot);
    }

    public static String getBranchId() {
        return AppContext.getBranchId();
    }
    // a quoted-repo buy is about to go out
    public static void onTradeSubmit() {
        TradeSession.reset();
    }
    // the older financing page's names for the credit session and customer
    public static String getCreditSessionId() {
        return AppContext.getSessionId(2);
    }

    public static String getCustomerId() {
        return AppContext.getCustomerId(2);
    }
}
