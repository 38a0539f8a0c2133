package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * What the account may subscribe of a new share (jy_xgsgcx): the issue price, the holder account of its
 * market, the quantity it may still subscribe, and the account's quota in that market (shares).
 */
public class NewStockQueryMsg extends BaseProtocol {
	public String queryType;
	public String account;
	public String accountType;
	public String code;
	public String price;
	public String branch;
	public String userCode;
	public String sessionId;

	public String[] prices;
	public String[] accountNos;
	public String[] quantities;
	public double[] counts;

	public NewStockQueryMsg(String tag) {
		super(tag);
	}
}
