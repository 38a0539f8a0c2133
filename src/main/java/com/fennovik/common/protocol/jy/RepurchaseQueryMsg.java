package com.fennovik.common.protocol.jy;

/** The account's running quoted repos (jy_bjhg_tqgh, flag 1): rows of order number, code, name, amount, buy date, end date. */
public class RepurchaseQueryMsg extends com.fennovik.common.protocol.trade.TradeResponse {
	public RepurchaseQueryMsg(String tag) {
		super(tag);
	}
}
