package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.CancelOrderRequest;

/** Cancels borrowing applications of the credit account, one request per order number. */
public class CancelOrderMsg extends CancelOrderRequest {
	public CancelOrderMsg(String tag) {
		super(tag);
	}
}
