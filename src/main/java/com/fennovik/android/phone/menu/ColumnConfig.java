package com.fennovik.android.phone.menu;

/**
 * The columns of the old quote lists: titles (0 is the frozen name column, i the header of cell
 * i + 1) and the sort field of each title (0: not sortable; 1 latest, 8 change %, 2 change,
 * 11 volume, 12 amount, 14 turnover, 9 volume ratio).
 */
public final class ColumnConfig {
    private static final String[] TITLES = { "名称", "最新", "涨跌幅", "涨跌", "最高", "最低", "成交量", "成交额", "今开",
            "昨收", "换手", "量比" };
    private static final int[] SORT_TYPES = { 0, 1, 8, 2, 0, 0, 11, 12, 0, 0, 14, 9 };

    private ColumnConfig() {
    }

    public static String[] getColumns(int index) {
        return TITLES;
    }

    public static int[] getSortTypes(int index) {
        return SORT_TYPES;
    }
}
