package com.fennovik.common.net.msg;

import com.fennovik.common.protocol.jy.RzrqContractQueryMsg;

/** The credit account's contracts (rzrq_hycx), as the special-margin liability screen asks for them. */
public class RzrqHycxMsg extends RzrqContractQueryMsg {
	public RzrqHycxMsg(String tag) {
		super(tag);
	}
}
