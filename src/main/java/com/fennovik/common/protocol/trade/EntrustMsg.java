package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.EntrustRequest;

/** The pledge-out pad's limit order (jy_wtqr): the repo pads' {@link com.fennovik.common.net.trade.EntrustRequest}. */
public class EntrustMsg extends EntrustRequest {
	public EntrustMsg(String tag) {
		super(tag);
	}
}
