package com.fennovik.common.msg.trade;

import com.fennovik.common.protocol.jy.RzrqContractQueryMsg;

/** The credit contract query under the name the contract list keeps it: {@link com.fennovik.common.protocol.jy.RzrqContractQueryMsg}. */
public class ContractQueryMsg extends RzrqContractQueryMsg {
	public ContractQueryMsg(String tag) {
		super(tag);
	}
}
