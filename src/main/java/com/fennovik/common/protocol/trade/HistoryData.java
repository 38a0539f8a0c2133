package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The account's fund flow of a date range (jy_zjls): one entry a movement of cash. */
public class HistoryData extends BaseProtocol {
	public String queryType;
	public String account;
	public String startDate;
	public String endDate;
	public String currency;
	public String password;
	public String channel;
	public String branch;
	public String sessionId;

	public int count;
	public String[] dates;
	public String[] times;
	public String[] kinds;
	public double[] amounts;
	public double[] balances;
	public String[] notes;

	public HistoryData(String tag) {
		super(tag);
	}
}
