package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The fund list (fund_rg with detail "1"): one entry a fund in each column array, from the code given on. */
public class FundDetailQuery extends BaseProtocol {
	public String account;
	public String fundCode;
	public String accountType;
	public String startCode;
	public String company;
	public String fundType;
	public String extra;
	public String detail = "1";
	public String sessionId = AppContext.getSessionId(1);

	public int count;
	public String[] codes;
	public String[] names;
	public String[] navs;
	public String[] companies;
	public String[] riskLevels;
	public String[] statuses;
	public String[] minAmounts;

	public FundDetailQuery(String tag) {
		super(tag);
	}

	/** Fund i in the columns of the fund list table. */
	public String[] row(int i) {
		return new String[] { names[i], codes[i], navs[i], companies[i], riskLevels[i], statuses[i], minAmounts[i] };
	}
}
