package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.BaseProtocol;

/** Sets how a held fund's dividends are paid (fund_fhsz): mode "0" reinvested, "1" in cash. */
public class DividendConfirmMsg extends BaseProtocol {
	public String account;
	public String fundCode;
	public String mode;
	public String remark;
	public String accountKey;
	public String extra;
	public String sessionId;

	public String orderId;

	public DividendConfirmMsg(String tag) {
		super(tag);
	}
}
