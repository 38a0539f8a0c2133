package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.trade.FundCancelDetail;

/** Cancels one fund order of today (fund_wtcd). */
public class FundRevokeProtocol extends FundCancelDetail {
	public FundRevokeProtocol(String tag) {
		super(tag);
	}
}
