package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** Cancels one fund order of today (fund_wtcd), which undoes it. */
public class FundCancelDetail extends BaseProtocol {
	public String orderId;
	public String account;
	public String sessionId = AppContext.getSessionId(1);

	public FundCancelDetail(String tag) {
		super(tag);
	}
}
