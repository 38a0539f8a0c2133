package com.fennovik.common.protocol.trade;

/** Cancels credit orders (rzrq_wtcd), one request per order. */
public class CancelOrderRequest extends CancelOrderPacket {
	public CancelOrderRequest(String tag) {
		super(tag);
	}
}
