package com.fennovik.android.phone.data;

import com.fennovik.common.android.base.stock.StockDataMgr;

import java.util.ArrayList;
import java.util.List;

/** Column titles of the old stock tables: the frozen name column, then the scrolling ones. */
public final class StockListStore {
    private StockListStore() {
    }

    public static String[] getStocks() {
        return new String[]{"名称", "最新", "涨幅", "涨跌", "最高", "最低", "成交量", "成交额", "今开", "昨收", "换手", "量比", "振幅", "5分钟"};
    }

    /** The user's stock codes, in their order (a copy to edit). */
    public static List<String> getStockList() {
        return new ArrayList<String>(StockDataMgr.getInstance().getStocks());
    }
}
