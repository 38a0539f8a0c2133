package com.fennovik.common.model;

import com.fennovik.common.protocol.ProtocolUtils;

/** The quote kind of a stock (ProtocolUtils) under the name the newer old-detail gives it. */
public class StockTypeUtils extends ProtocolUtils {

	/** 0 stock, 1 index, 2 HK stock, 3 HK index, 4 futures. */
	public static int getDisplayType(int marketId, int stockType) {
		return getTypeAsMarketIdWType(marketId, stockType);
	}
}
