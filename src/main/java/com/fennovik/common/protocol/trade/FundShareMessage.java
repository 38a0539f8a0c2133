package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.fund.FundShareMsg;

/** The client's fund holdings asked through fund_rg (list "holdings"), as "my funds" shows them. */
public class FundShareMessage extends FundShareMsg {
	public String list = "holdings";
	public String branch;

	public FundShareMessage(String tag) {
		super(tag);
	}
}
