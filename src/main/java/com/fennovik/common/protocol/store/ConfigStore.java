package com.fennovik.common.protocol.store;

import com.fennovik.common.android.base.stock.StockDataMgr;

/** Keeps what the portal hands out at login: its default stocks join the user's own. */
public final class ConfigStore {
    private ConfigStore() {
    }

    public static void saveStockCode(String codes) {
        if (codes == null)
            return;
        for (String code : codes.split(","))
            StockDataMgr.getInstance().addStock(code.trim());
    }
}
