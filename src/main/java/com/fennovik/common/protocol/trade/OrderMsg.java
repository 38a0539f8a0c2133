package com.fennovik.common.protocol.trade;

/** A credit account's order of a credit trade type (PQ: return held shares to the short contracts). */
public class OrderMsg extends OrderProtocol {
	public OrderMsg(String tag) {
		super(tag);
	}
}
