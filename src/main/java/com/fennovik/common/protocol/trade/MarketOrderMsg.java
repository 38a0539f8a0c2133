package com.fennovik.common.protocol.trade;

/** A credit order of the repay pad at the market price (rzrq_sj_wtqr). */
public class MarketOrderMsg extends MarketOrderProtocol {
	public MarketOrderMsg(String tag) {
		super(tag);
	}
}
