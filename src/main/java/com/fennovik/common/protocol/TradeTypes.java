package com.fennovik.common.protocol;

/** The quote kind of a traded code (ProtocolUtils): 0 stock, 1 index, 2 HK stock, 3 HK index, 4 futures. */
public class TradeTypes extends ProtocolUtils {

	public static int getTradeType(int marketId, int stockType) {
		return getTypeAsMarketIdWType(marketId, stockType);
	}
}
