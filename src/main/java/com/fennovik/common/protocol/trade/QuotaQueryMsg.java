package com.fennovik.common.protocol.trade;

/** The subscription quota per market (the quota entries of the jy_phcx reply). */
public class QuotaQueryMsg extends PhcxResponse {
	public String branch;

	public QuotaQueryMsg(String tag) {
		super(tag);
	}
}
