package com.fennovik.android.phone;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/**
 * The old app's signed-in user: the name and password of the last login and the user id the
 * portal gave this device. The id is kept in the "user_data" preferences for the next start.
 */
public final class UserSession {
    private static final UserSession instance = new UserSession();
    public static long userId;
    private static String userName = "";
    private static String password = "";
    private static boolean loginPrompted;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    public static void saveSession() {
        SharedPrefs.put("user_data", "key_uid", Long.valueOf(userId));
    }

    public static long getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String name) {
        userName = name == null ? "" : name;
    }

    public static void setPassword(String pwd) {
        password = pwd == null ? "" : pwd;
    }

    public static String getPassword() {
        return password;
    }

    public static boolean isGuest() {
        return userName.length() == 0;
    }

    public String getUserCode() {
        return userName;
    }

    /** True once per run: the home screen asks a guest to log in the first time it shows. */
    public static boolean shouldPromptLogin() {
        if (loginPrompted)
            return false;
        loginPrompted = true;
        return true;
    }
}
