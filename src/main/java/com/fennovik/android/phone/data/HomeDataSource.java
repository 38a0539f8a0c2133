package com.fennovik.android.phone.data;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/**
 * The home tab table: row 0 the button labels, row 1 the tab tags. The edited order is kept in
 * preferences; without one the custom table names "homedata", which means the default order.
 */
public final class HomeDataSource {
    private static final String PREFS = "home_tabs";
    private static String[][] pending;

    private HomeDataSource() {
    }

    public static String[][] getDefaultTabs() {
        return new String[][]{{"导航", "自选", "资讯"}, {"TAB_HOME_DAOHANG", "TAB_HOME_ZIXUAN", "TAB_HOME_ZIXUN"}};
    }

    public static String[][] getCustomTabs() {
        String names = (String) SharedPrefs.get(PREFS, "names", "");
        String tags = (String) SharedPrefs.get(PREFS, "tags", "");
        if (names.length() == 0 || tags.length() == 0)
            return new String[][]{{""}, {"homedata"}};
        return new String[][]{names.split(","), tags.split(",")};
    }

    /** The table to edit: the saved order, else the default one. */
    public static String[][] getData() {
        String[][] custom = getCustomTabs();
        return "homedata".equals(custom[1][0]) ? getDefaultTabs() : custom;
    }

    public static void saveData(String[][] data) {
        pending = data;
    }

    public static void commit() {
        if (pending == null)
            return;
        SharedPrefs.put(PREFS, "names", join(pending[0]));
        SharedPrefs.put(PREFS, "tags", join(pending[1]));
        pending = null;
    }

    private static String join(String[] items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(s);
        }
        return sb.toString();
    }
}
