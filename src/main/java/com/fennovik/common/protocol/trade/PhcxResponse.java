package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * New shares (jy_phcx): the allotment numbers of the account's subscriptions in a date range (one
 * entry a subscription: its first number and how many), and the account's subscription quota per
 * market.
 */
public class PhcxResponse extends BaseProtocol {
	public String queryType;
	public String account;
	public String password;
	public String startDate;
	public String endDate;
	public String clientInfo;
	public String sessionId;

	public int count;
	public String[] dates;
	public String[] codes;
	public String[] names;
	public String[] startNos;
	public long[] numbers;
	public long[] qty;
	public String[] winningNos;

	public int quotaCount;
	public String[] quotaMarkets;
	public String[] holders;
	public long[] quotas;

	public PhcxResponse(String tag) {
		super(tag);
	}
}
