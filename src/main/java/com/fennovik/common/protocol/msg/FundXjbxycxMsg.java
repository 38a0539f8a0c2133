package com.fennovik.common.protocol.msg;

/** The client's cash-product agreements (fund_xjbxycx): product, type, state, start date, frozen amount. */
public class FundXjbxycxMsg extends FundXjbMsg {
	public String flag;

	public FundXjbxycxMsg(String tag) {
		super(tag);
	}
}
