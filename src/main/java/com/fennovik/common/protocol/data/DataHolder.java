package com.fennovik.common.protocol.data;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The rows of a trade query reply, as the booking screens hold them. */
public class DataHolder extends TradeResponse {
	public DataHolder(String tag) {
		super(tag);
	}
}
