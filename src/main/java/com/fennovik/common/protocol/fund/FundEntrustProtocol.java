package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.msg.EntrustMsg;

/** The fund orders of today as the cancel screen keeps them; orderId names the one to cancel next. */
public class FundEntrustProtocol extends EntrustMsg {
	public FundEntrustProtocol(String tag) {
		super(tag);
	}
}
