package com.fennovik.android.phone.userstock;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/**
 * Versions (yyyyMMddHHmmss texts) of the user's stock list: the one the server last reported
 * and the one of the list kept here, and whether a download is still due (a new user logged in).
 */
public final class DataVersion {
    private static final String PREFS = "user_stock";

    private DataVersion() {
    }

    public static String getServerVersion() {
        return (String) SharedPrefs.get(PREFS, "server_version", "");
    }

    public static String getLocalVersion() {
        return (String) SharedPrefs.get(PREFS, "local_version", "");
    }

    public static void setServerVersion(String version) {
        SharedPrefs.put(PREFS, "server_version", version);
    }

    public static void setLocalVersion(String version) {
        SharedPrefs.put(PREFS, "local_version", version);
    }

    public static boolean isInvalid(String version) {
        return version == null || version.length() == 0 || "0".equals(version);
    }

    public static boolean needsSync() {
        return (Boolean) SharedPrefs.get(PREFS, "need_sync", Boolean.FALSE);
    }

    public static void setNeedsSync(boolean needed) {
        SharedPrefs.put(PREFS, "need_sync", Boolean.valueOf(needed));
    }
}
