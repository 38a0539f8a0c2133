package com.fennovik.common.protocol;

/** The quote kind of a stock (ProtocolUtils) under the name the old detail gives it. */
public class StockTypeUtil extends ProtocolUtils {

	/** 0 stock, 1 index, 2 HK stock, 3 HK index, 4 futures. */
	public static int getMainType(int marketId, int stockType) {
		return getTypeAsMarketIdWType(marketId, stockType);
	}
}
