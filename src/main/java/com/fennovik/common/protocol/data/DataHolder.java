package com.fennovik.common.protocol.data;

/** The rows of a trade query reply, as the booking screens hold them. */
public class DataHolder extends com.fennovik.common.protocol.trade.TradeResponse {
	public DataHolder(String tag) {
		super(tag);
	}
}
