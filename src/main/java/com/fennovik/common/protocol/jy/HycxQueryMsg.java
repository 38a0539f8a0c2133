package com.fennovik.common.protocol.jy;

/** The credit contract query under the name the My* contract list keeps it: {@link RzrqContractQueryMsg}. */
public class HycxQueryMsg extends RzrqContractQueryMsg {
	public HycxQueryMsg(String tag) {
		super(tag);
	}
}
