package com.fennovik.common.android.base.stock;

import java.util.ArrayList;
import java.util.List;

/** The user's own stocks as the old screens add them, in the order added. */
public final class StockDataMgr {
    private static final StockDataMgr instance = new StockDataMgr();
    private final List<String> codes = new ArrayList<String>();

    private StockDataMgr() {
    }

    public static StockDataMgr getInstance() {
        return instance;
    }

    public boolean addStock(String code) {
        if (code == null || code.length() == 0 || codes.contains(code))
            return false;
        return codes.add(code);
    }

    /** Replaces the list with the given codes, in their order. */
    public void setStocks(List<String> list) {
        codes.clear();
        for (String c : list)
            if (c.length() > 0 && !codes.contains(c))
                codes.add(c);
    }

    public List<String> getStocks() {
        return codes;
    }
}
