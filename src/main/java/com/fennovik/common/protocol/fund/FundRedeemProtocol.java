package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.msg.FundRedeemMsg;

/** The redemption order under the name the redemption screen uses. */
public class FundRedeemProtocol extends FundRedeemMsg {
	public FundRedeemProtocol(String tag) {
		super(tag);
	}
}
