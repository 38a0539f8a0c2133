package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.msg.EntrustMsg;

/** The client's fund deals of today, asked of fund_rg by its list name ("deals"). */
public class FundTradeResult extends EntrustMsg {
	public String list = "deals";

	public FundTradeResult(String tag) {
		super(tag);
	}
}
