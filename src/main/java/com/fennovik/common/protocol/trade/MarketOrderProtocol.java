package com.fennovik.common.protocol.trade;

/** A market order (jy_sj_wtqr): a limit order whose price is the chosen price type instead of a price. */
public class MarketOrderProtocol extends OrderProtocol implements SecondOrderRequest {
	public String priceType;
	public String customerId;

	public MarketOrderProtocol(String tag) {
		super(tag);
	}
}
