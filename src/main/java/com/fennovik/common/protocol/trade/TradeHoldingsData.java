package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The holdings shown beside the half-screen order pad: one entry a stock, every value as text. */
public class TradeHoldingsData extends BaseProtocol {
	public String sessionId;

	public int count;
	public String[] names;
	public String[] codes;
	public String[] holdings;
	public String[] marketValues;
	public String[] amounts;
	public String[] profits;
	public String[] latestPrices;
	public String[] costPrices;

	public TradeHoldingsData(String tag) {
		super(tag);
	}
}
