package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.EntrustRequest;

/** The repo order pad's limit order (jy_wtqr), an {@link com.fennovik.common.net.trade.EntrustRequest}. */
public class LimitOrderRequest extends EntrustRequest {
	public LimitOrderRequest(String tag) {
		super(tag);
	}
}
