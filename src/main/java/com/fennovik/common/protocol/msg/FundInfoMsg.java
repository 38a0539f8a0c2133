package com.fennovik.common.protocol.msg;

import com.fennovik.common.protocol.trade.FundDetailQuery;

/** The favourite funds' list (fund_userFunds): the fund list's columns for the codes asked. */
public class FundInfoMsg extends FundDetailQuery {
	public FundInfoMsg(String tag) {
		super(tag);
	}
}
