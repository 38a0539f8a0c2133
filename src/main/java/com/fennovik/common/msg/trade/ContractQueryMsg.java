package com.fennovik.common.msg.trade;

/** The credit contract query under the name the contract list keeps it: {@link com.fennovik.common.protocol.jy.RzrqContractQueryMsg}. */
public class ContractQueryMsg extends com.fennovik.common.protocol.jy.RzrqContractQueryMsg {
	public ContractQueryMsg(String tag) {
		super(tag);
	}
}
