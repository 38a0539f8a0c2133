package com.fennovik.common.android.base.stock;

/** Whether a stock is one of the user's stocks (StockDataMgr), as the old detail's favourite buttons ask. */
public final class StockStateCache {
	private static final StockStateCache instance = new StockStateCache();

	private StockStateCache() {
	}

	public static StockStateCache getInstance() {
		return instance;
	}

	public boolean contains(String code) {
		return StockDataMgr.getInstance().getStocks().contains(code);
	}

	/** Adds the stock when it is not a user stock, else removes it; true when it is one now. */
	public boolean toggle(String code) {
		if (contains(code)) {
			StockDataMgr.getInstance().getStocks().remove(code);
			return false;
		}
		return StockDataMgr.getInstance().addStock(code);
	}
}
