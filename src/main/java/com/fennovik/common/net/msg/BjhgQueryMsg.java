package com.fennovik.common.net.msg;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A quoted-repo booking query (bjhg_yyzzcx): the bookings of a date range, as rows. */
public class BjhgQueryMsg extends TradeResponse {
	public String queryFlag;
	public String accountNo;
	public String session;
	public String token;
	public String stockCode;
	public String stockAccount;
	public String status;

	public BjhgQueryMsg(String tag) {
		super(tag);
	}
}
