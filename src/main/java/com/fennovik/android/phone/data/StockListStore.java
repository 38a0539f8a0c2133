package com.fennovik.android.phone.data;

/** Column titles of the old stock tables: the frozen name column, then the scrolling ones. */
public final class StockListStore {
    private StockListStore() {
    }

    public static String[] getStocks() {
        return new String[]{"名称", "最新", "涨幅", "涨跌", "最高", "最低", "成交量", "成交额", "今开", "昨收", "换手", "量比", "振幅", "5分钟"};
    }

    /** The user's stock codes, in their order (a copy to edit). */
    public static java.util.List<String> getStockList() {
        return new java.util.ArrayList<String>(com.fennovik.common.android.base.stock.StockDataMgr.getInstance().getStocks());
    }
}
