package com.fennovik.common.data.state;

import android.app.Dialog;

/** Texts and flags the old app's system replies leave for later screens and dialogs. */
public final class DialogState {
    public static int loginType;
    public static String errorMessage;
    public static String[] siteList = new String[0];
    public static String url;
    public static String noticeText;
    public static String siteUrl;
    public static String infoUrl;
    public static String newsUrl;
    public static String viewPointUrl;
    public static String riskDisclaimerUrl;
    public static String serverUrl = "";
    public static String registerNotice;
    public static String registerStatus;
    public static String[] smsServerNumbers = new String[0];
    public static String pendingMessage;
    /** The SMS registration the portal offers: provider of each number, command, notices, hotline, wait seconds, the device's state (2 = registered). */
    public static String[] smsServerProviders = new String[0];
    public static String smsCommand = "";
    public static String smsIndexNotice;
    public static String agentNotice;
    public static String serviceHotline;
    public static boolean disclaimerEnabled;
    public static int waitTime;
    public static int status;

    private DialogState() {
    }

    /** The risk note the credit login's reply gives, shown once on the credit home. */
    public static String riskTipMessage;
    // the trade login's risk notice, shown once by the trade home
    public static String riskNotice;
    public static String riskTip;
    public static String riskFlag;
    /** The risk notice of the last trade login, shown once by the fund home; its state is kept by TradeState.update. */
    public static String riskMessage;
    public static String riskState;
    public static Dialog current;

    /** A login starts: the risk notice state and the dialog shown are forgotten. */
    public static void reset() {
        riskMessage = null;
        riskState = null;
        current = null;
    }

    public static boolean isSmsServerConfigured() {
        return smsServerNumbers.length > 0;
    }
    // the phone token's bind and unbind codes
    public static final String SJML_BIND = "1";
    public static final String SJML_UNBIND = "0";

    /** The news page address the portal login gave (logged by the new-share news). */
    public static String zixunUrl;
    // the web F10 page of a stock (%kds_code% stands for its code)
    public static String f10UrlTemplate = "";
}
