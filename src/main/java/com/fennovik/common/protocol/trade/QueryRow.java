package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The assets and liabilities reply (rzrq_zcfzcx) as the older short-selling page reads it: the short contract's stock. */
public class QueryRow extends BaseProtocol {
	public String queryType;
	public String account;
	public String fundAccount;
	public String customerId;
	public String sessionId;

	public int rowCount;
	public String resultCode = "0";
	public String[] names;
	public String[] codes;
	public String[] openPrices;
	public String[] closePrices;
	public String[] highPrices;
	public String[] lowPrices;
	public String[] turnovers;
	public String[] volumes;
	public String[] ratios;
	public String[] balances;
	public String[] marketValues;

	public QueryRow(String tag) {
		super(tag);
	}
}
