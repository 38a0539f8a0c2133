package com.fennovik.common.net.trade;

import com.fennovik.common.protocol.trade.LimitOrderRequest;

/** The pledge-in pad's limit order (jy_wtqr): the repo pads' {@link com.fennovik.common.protocol.trade.LimitOrderRequest}. */
public class OrderMessage extends LimitOrderRequest {
	public OrderMessage(String tag) {
		super(tag);
	}
}
