package com.fennovik.android.phone.manager;

/** The futures markets of the futures list: row 0 the market ids, row 1 their types (first = default). */
public final class MarketConstants {
	public static final int[][] QIHUO_MARKETS = { { 24 }, { 0 } };

	private MarketConstants() {
	}
}
