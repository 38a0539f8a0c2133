package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.BaseProtocol;

/** The client's fund holdings (fund_fe): one entry a fund in each column array. */
public class FundShareMsg extends BaseProtocol {
	public String account;
	public String fundCode;
	public String type;
	public String accountKey;
	public String company;
	public String sessionId;

	public int count;
	public String[] codes;
	public String[] names;
	public String[] shares;
	public String[] available;
	public String[] navs;
	public String[] marketValues;
	public String[] dividendModes;
	public String[] companies;

	public FundShareMsg(String tag) {
		super(tag);
	}

	/** Row i in the columns of the fund share table. */
	public String[] row(int i) {
		return new String[] { names[i], codes[i], shares[i], available[i], navs[i], marketValues[i], dividendModes[i],
				companies[i] };
	}
}
