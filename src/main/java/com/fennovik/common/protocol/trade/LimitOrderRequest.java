package com.fennovik.common.protocol.trade;

/** The repo order pad's limit order (jy_wtqr), an {@link com.fennovik.common.net.trade.EntrustRequest}. */
public class LimitOrderRequest extends com.fennovik.common.net.trade.EntrustRequest {
	public LimitOrderRequest(String tag) {
		super(tag);
	}
}
