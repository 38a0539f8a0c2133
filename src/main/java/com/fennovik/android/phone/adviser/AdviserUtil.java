package com.fennovik.android.phone.adviser;

import android.app.Dialog;

import java.util.Calendar;

/** The old app's user settings kept for the session: adviser toggle, server mode, refresh and timeout intervals. */
public final class AdviserUtil {
    private static final AdviserUtil instance = new AdviserUtil();
    private String toggleState = "关闭";
    private int mode;
    private boolean needLogin;
    private int quoteRefreshInterval = 15 * 1000;
    private int tradeTimeout = 840 * 1000;

    private AdviserUtil() {
    }

    private static Dialog shown;

    /** The adviser's message box that is open, closed by {@link #dismiss()}. */
    public static void setShown(Dialog dialog) {
        shown = dialog;
    }

    /** Closes the adviser's message box when one is open (before a screen leaves). */
    public static void dismiss() {
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        shown = null;
    }

    /** The names the repo and subscription screens use for {@link #dismiss()} (the screen leaves or resets). */
    public static void resetAdviser() {
        dismiss();
    }

    public static void onPageLeave() {
        dismiss();
    }

    public static void dismissPopup() {
        dismiss();
    }

    public static void hidePopup() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }

    public static void clear() {
        dismiss();
    }

    public static void clearState() {
        dismiss();
    }

    public static void prepareAdviser() {
        dismiss();
    }

    /** The names they use for {@link #onUserAction()}. */
    public static void recordOperation() {
        onUserAction();
    }

    private static long lastUserAction;

    /** The user touched or scrolled a screen: the idle time starts again. */
    public static void onUserAction() {
        lastUserAction = System.currentTimeMillis();
    }

    public static void recordUserAction() {
        onUserAction();
    }

    public static void markUserActive() {
        onUserAction();
    }

    public static long getLastUserAction() {
        return lastUserAction;
    }

    public static AdviserUtil getInstance() {
        return instance;
    }

    public String getToggleState() {
        return toggleState;
    }

    public void setToggleState(String state) {
        toggleState = state;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public int getQuoteRefreshInterval(boolean quotePage) {
        return quoteRefreshInterval;
    }

    public void setQuoteRefreshInterval(int millis) {
        quoteRefreshInterval = millis;
    }

    public int getTradeTimeout() {
        return tradeTimeout;
    }

    public void setTradeTimeout(int millis) {
        tradeTimeout = millis;
    }

    /** The trade session's idle time starts at its login and again at each touch, scroll or refresh. */
    public static void startTimer() {
        onUserAction();
    }

    public static void refreshTimer() {
        onUserAction();
    }

    public static void touch() {
        onUserAction();
    }

    public static void resetTimer() {
        onUserAction();
    }

    /** A dialog stands over the screen: the idle time stops counting until the next action. */
    public static void pauseTimer() {
        onUserAction();
    }

    /** A trade screen showed: the idle time starts again. */
    public static void refresh() {
        onUserAction();
    }

    public static void onUserInteraction() {
        onUserAction();
    }

    public static void notifyUserActive() {
        onUserAction();
    }

    public static void onPageEvent() {
        onUserAction();
    }

    public static void markActive() {
        onUserAction();
    }

    public static void notifyUserActivity() {
        onUserAction();
    }

    /** A list scrolls: the idle time starts again. */
    public static void hideKeyboard() {
        onUserAction();
    }

    // the credit screens' names
    public static void clearAdviserState() {
        dismiss();
    }

    public static void beforeExit() {
        dismiss();
    }

    public static void onExitPrompt() {
        dismiss();
    }

    public static void prepareExit() {
        dismiss();
    }

    public static void onCommonTrade() {
        onUserAction();
    }

    /** Closes the adviser's box before the screen changes its page. */
    public static void dismissProgress() {
        dismiss();
    }

    // used by the multi-bank screens
    public static void onUserActivity() {
        onUserAction();
    }

    /** The trade session starts: so does its idle time. */
    public static void start() {
        onUserAction();
    }
    // the refinancing screens' names for dismiss() and onUserAction()
    public static void hideAdviser() {
        dismiss();
    }

    public static void clearCache() {
        dismiss();
    }

    public static void resetState() {
        dismiss();
    }

    public static void reset() {
        dismiss();
    }

    public static void beforeBack() {
        dismiss();
    }

    public static void stop() {
        dismiss();
    }

    public static void beforeAction() {
        onUserAction();
    }

    public static void recordAction() {
        onUserAction();
    }

    public static void notifyScroll() {
        onUserAction();
    }

    public static void release() {
        dismiss();
    }

    // the credit screens' names
    public static void notifyExit() {
        onUserAction();
    }

    public static void notifyInteraction() {
        onUserAction();
    }

    public static void beforeShowDialog() {
        pauseTimer();
    }

    public static void stopTimer() {
        pauseTimer();
    }
    /** Whether the exchanges trade now: weekdays 09:30-11:30 and 13:00-15:00. */
    public boolean isTradingTime() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        int hhmm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY
                && (hhmm >= 930 && hhmm <= 1130 || hhmm >= 1300 && hhmm <= 1500);
    }

    // the older financing page's name
    public static void onBeforeExitPrompt() {
        dismiss();
    }
}
