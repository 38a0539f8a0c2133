package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The account's running quoted repos (jy_bjhg_tqgh, flag 1): rows of order number, code, name, amount, buy date, end date. */
public class RepurchaseQueryMsg extends TradeResponse {
	public RepurchaseQueryMsg(String tag) {
		super(tag);
	}
}
