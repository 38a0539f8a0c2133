package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.fund.FundInfoProtocol;

/**
 * An exchange fund's trade (fund_rg with trade code "607" ETF or "606" LOF and the business flag):
 * the fund's name, price and quantity, and the holder accounts it is traded through.
 */
public class FundQueryProtocol extends FundInfoProtocol {
	public String branch;
	public String tradeCode;
	public String holder;
	public String marketType;
	public String flag;
	public String secondHolder;
	public String secondMarketType;

	public String quantity;
	public String secondAccountType;
	/** The order's quantity (shares, or the amount of a subscription or purchase) and its number. */
	public String volume;
	public String orderId;

	public FundQueryProtocol(String tag) {
		super(tag);
	}
}
