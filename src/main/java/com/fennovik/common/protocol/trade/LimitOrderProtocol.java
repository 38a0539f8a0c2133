package com.fennovik.common.protocol.trade;

/** A credit account's limit order (rzrq_wtqr): the credit trade type (BD, SD, BR, SR...) at a price. */
public class LimitOrderProtocol extends OrderProtocol {
	public LimitOrderProtocol(String tag) {
		super(tag);
	}
}
