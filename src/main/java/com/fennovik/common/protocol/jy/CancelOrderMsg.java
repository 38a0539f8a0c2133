package com.fennovik.common.protocol.jy;

/** Cancels borrowing applications of the credit account, one request per order number. */
public class CancelOrderMsg extends com.fennovik.common.protocol.trade.CancelOrderRequest {
	public CancelOrderMsg(String tag) {
		super(tag);
	}
}
