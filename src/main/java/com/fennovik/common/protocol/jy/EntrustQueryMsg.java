package com.fennovik.common.protocol.jy;

/** The credit account's orders that can still be cancelled: one row an order. */
public class EntrustQueryMsg extends com.fennovik.common.protocol.trade.TradeResponse {
	public EntrustQueryMsg(String tag) {
		super(tag);
	}
}
