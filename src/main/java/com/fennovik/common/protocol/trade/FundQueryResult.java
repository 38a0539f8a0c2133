package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.msg.EntrustMsg;

/** The fund order list under the name the cancel screen uses. */
public class FundQueryResult extends EntrustMsg {
	public String accountType;

	public FundQueryResult(String tag) {
		super(tag);
	}
}
