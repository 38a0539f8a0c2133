package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The customer's fund accounts as the fund collection reads them (jy_dzhzjcx): main flag ("1" main), number, currency, available cash. */
public class FundAccountsResponse extends BaseProtocol {
	public String queryType;
	public String account;
	public String accountType;
	public String password;
	public String branch;
	public String sessionId;

	public short recordCount;
	public String[] mainFlags;
	public String[] accountNos;
	public String[] currencyCodes;
	public double[] availables;

	public FundAccountsResponse(String tag) {
		super(tag);
	}
}
