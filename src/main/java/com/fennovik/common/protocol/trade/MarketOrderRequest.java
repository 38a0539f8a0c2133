package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.MarketEntrustRequest;

/** The repo order pad's market order (jy_sj_wtqr). */
public class MarketOrderRequest extends MarketEntrustRequest {
	public MarketOrderRequest(String tag) {
		super(tag);
	}
}
