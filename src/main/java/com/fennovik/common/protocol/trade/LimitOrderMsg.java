package com.fennovik.common.protocol.trade;

/** A credit limit order of the repay pad (rzrq_wtqr: BQ buy to repay, SQ sell to repay...). */
public class LimitOrderMsg extends LimitOrderProtocol {
	public LimitOrderMsg(String tag) {
		super(tag);
	}
}
