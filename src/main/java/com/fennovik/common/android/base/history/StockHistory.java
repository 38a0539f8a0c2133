package com.fennovik.common.android.base.history;

import com.fennovik.common.android.base.cache.TradableCache;

/** The codes bought on the pads ({@link TradableCache}) under the name the repo pads use. */
public final class StockHistory {
	private static final StockHistory instance = new StockHistory();

	private StockHistory() {
	}

	public static StockHistory getInstance() {
		return instance;
	}

	public boolean contains(String code) {
		return TradableCache.getInstance().contains(code);
	}

	public void add(String code) {
		TradableCache.getInstance().put(code);
	}
}
