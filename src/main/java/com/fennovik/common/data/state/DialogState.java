package com.fennovik.common.data.state;

/** Texts and flags the old app's system replies leave for later screens and dialogs. */
public final class DialogState {
    public static int loginType;
    public static String errorMessage;
    public static String[] siteList = new String[0];
    public static String url;
    public static String noticeText;
    public static String siteUrl;
    public static String serverUrl = "";
    public static String registerNotice;
    public static String registerStatus;
    public static String[] smsServerNumbers = new String[0];
    public static String pendingMessage;

    private DialogState() {
    }
}
