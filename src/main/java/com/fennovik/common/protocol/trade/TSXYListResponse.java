package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The special agreements of the account (jy_tslb): code, title and status ("1" signed) of each. */
public class TSXYListResponse extends BaseProtocol {
	public String idType;
	public String account;
	public String sessionId;

	public int count;
	public String[] codes;
	public String[] titles;
	public String[] statuses;

	public TSXYListResponse(String tag) {
		super(tag);
	}
}
