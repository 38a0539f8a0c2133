package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A trade function's request and reply for the repo, subscription and quote-transfer screens: the
 * fields the caller set go out; the reply gives its rows (one String array a row, in the screen's
 * column order) with their count, and for an order its entrust number.
 */
public class TradeResponse extends BaseProtocol {
	public String queryType;
	public String account;
	public String accountType;
	public String password;
	public String branch;
	public String clientId;
	public String sessionId;
	public String startDate;
	public String endDate;
	public String flag;
	public String code;
	public String market;
	public String holder;
	public String price;
	public String qty;
	public String days;
	public String orderId;
	public String contractNo;
	public String value;
	public Integer maxRows;

	public int count;
	public String[][] rows;
	public String entrustNo;
	public String content;

	public TradeResponse(String tag) {
		super(tag);
	}

	/** The reply's rows, none when it had none. */
	public String[][] rows() {
		return rows == null ? new String[0][] : rows;
	}
}
