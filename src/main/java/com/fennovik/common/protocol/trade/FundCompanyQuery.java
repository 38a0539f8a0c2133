package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The fund companies (fund_rg without a fund code): their codes and names. */
public class FundCompanyQuery extends BaseProtocol {
	public String account;
	public String fundCode;
	public String accountType;
	public String sessionId = AppContext.getSessionId(1);

	public String[] companyCodes;
	public String[] companyNames;

	public FundCompanyQuery(String tag) {
		super(tag);
	}
}
