package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * Converts shares of a held fund into another fund of the same company (fund_fhsz with a target
 * code); checkOnly "1" only checks it.
 */
public class FundChangeRequest extends BaseProtocol {
	public String account;
	public String fundCode;
	public String targetCode;
	public String shares;
	public String accountType;
	public String remark;
	public String checkOnly;
	public String sessionId;

	public String orderId;

	public FundChangeRequest(String tag) {
		super(tag);
	}
}
