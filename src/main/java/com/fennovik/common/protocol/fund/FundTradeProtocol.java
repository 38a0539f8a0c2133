package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.msg.EntrustMsg;

/** The client's fund deals of today (fund_cjcx): orders booked and not cancelled. */
public class FundTradeProtocol extends EntrustMsg {
	public String password;

	public FundTradeProtocol(String tag) {
		super(tag);
	}
}
