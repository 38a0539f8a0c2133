package com.fennovik.common.net.trade;

import com.fennovik.common.protocol.trade.MarketOrderRequest;

/** The pledge-in pad's market order (jy_sj_wtqr): the repo pads' {@link com.fennovik.common.protocol.trade.MarketOrderRequest}. */
public class MarketOrderMessage extends MarketOrderRequest {
	public MarketOrderMessage(String tag) {
		super(tag);
	}
}
