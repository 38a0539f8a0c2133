package com.fennovik.common.protocol.msg;

import com.fennovik.common.protocol.fund.FundShareMsg;

/** The fund holdings reply under the name the asset query uses. */
public class FundSharesMsg extends FundShareMsg {
	public FundSharesMsg(String tag) {
		super(tag);
	}
}
