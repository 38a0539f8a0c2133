package com.fennovik.android.phone.model;

/** The choices of the market lists' pickers (with the market id and type each opens) and the lists' name column. */
public final class MarketNames {
    public static final String[] marketItems = { "沪A", "深A" };
    public static final int[][] marketCodes = { { 2, 1 }, { 1, 1 } };
    public static final String[] hkItems = { "港股" };
    public static final int[] hkTypes = { 1 };
    public static final String[] futuresItems = { "股指期货" };
    public static final int[][] futuresCodes = { { 24, 0 } };

    private MarketNames() {
    }

    public static String titleOf(int index) {
        switch (index) {
            case 106:
                return "股指名称";
            case 501:
                return "板块名称";
            default:
                return "股票名称";
        }
    }
}
