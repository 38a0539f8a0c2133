package com.fennovik.common.net.msg;

/** The credit account's contracts (rzrq_hycx), as the special-margin liability screen asks for them. */
public class RzrqHycxMsg extends com.fennovik.common.protocol.jy.RzrqContractQueryMsg {
	public RzrqHycxMsg(String tag) {
		super(tag);
	}
}
