package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The credit account's orders that can still be cancelled: one row an order. */
public class EntrustQueryMsg extends TradeResponse {
	public EntrustQueryMsg(String tag) {
		super(tag);
	}
}
