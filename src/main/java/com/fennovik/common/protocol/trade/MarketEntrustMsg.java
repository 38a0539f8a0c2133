package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.MarketEntrustRequest;

/** The pledge-out pad's market order (jy_sj_wtqr): the repo pads' {@link com.fennovik.common.net.trade.MarketEntrustRequest}. */
public class MarketEntrustMsg extends MarketEntrustRequest {
	public MarketEntrustMsg(String tag) {
		super(tag);
	}
}
