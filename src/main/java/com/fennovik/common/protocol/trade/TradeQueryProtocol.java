package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** A trade query reply, the positions (jy_cccx): one entry a stock in each column array. */
public class TradeQueryProtocol extends BaseProtocol {
	public String queryType;
	public String accountType;
	public String account;
	public String capitalAccount;
	public String branch;
	public String code;
	public String sessionId;

	public int count;
	public String[] codes;
	public String[] names;
	public int[] markets;
	public long[] qty;
	public long[] available;
	public double[] cost;
	public double[] prices;
	public double[] marketValues;
	public double[] profits;

	public TradeQueryProtocol(String tag) {
		super(tag);
	}
}
