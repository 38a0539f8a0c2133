package com.fennovik.common.protocol.params;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The client's fund (TA) accounts (fund_jyzh): one entry a fund company. */
public class FundAccountParams extends BaseProtocol {
	public String accountType;
	public String account;
	public String accountNumber;
	public String sessionId = AppContext.getSessionId(1);

	public int count;
	public String[] companyCodes;
	public String[] companyNames;
	public String[] taAccounts;

	public FundAccountParams(String tag) {
		super(tag);
	}
}
