package com.fennovik.common.android.base.history;

import com.fennovik.common.android.base.cache.TradableCache;

/** The codes bought on the pads ({@link TradableCache}) under the name the special margin pads use. */
public final class HistoryCodes {
	private static final HistoryCodes instance = new HistoryCodes();

	private HistoryCodes() {
	}

	public static HistoryCodes getInstance() {
		return instance;
	}

	public boolean contains(String code) {
		return TradableCache.getInstance().contains(code);
	}

	public void add(String code) {
		TradableCache.getInstance().put(code);
	}
}
