package com.fennovik.common.protocol.trade;

/** The repo order pad's market order (jy_sj_wtqr). */
public class MarketOrderRequest extends com.fennovik.common.net.trade.MarketEntrustRequest {
	public MarketOrderRequest(String tag) {
		super(tag);
	}
}
