package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The assets and liabilities reply (rzrq_zcfzcx) as the older financing page reads it: the financing contract's record. */
public class CreditAssetResponse extends BaseProtocol {
	public String queryType;
	public String accountType;
	public String account;
	public String sessionId;
	public String customerId;

	public int recordCount;
	public String statusFlag = "0";
	public String[] stockNames;
	public String[] stockCodes;
	public String[] quantities;
	public String[] prices;
	public String[] amounts;
	public String[] fees;
	public String[] interests;
	public String[] dueDates;
	public String[] repayments;
	public String[] remains;
	public String[] statuses;

	public CreditAssetResponse(String tag) {
		super(tag);
	}
}
