package com.fennovik.common.protocol;

/** The kind of a security from its market and stock type: 1 an index (stock type 0), 0 a stock. */
public final class MarketUtils {
	private MarketUtils() {
	}

	public static int getMarketType(short marketId, short stockType) {
		return stockType == 0 ? 1 : 0;
	}
}
