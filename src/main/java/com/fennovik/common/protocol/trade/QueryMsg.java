package com.fennovik.common.protocol.trade;

/** A trade query whose reply is rows. */
public class QueryMsg extends TradeResponse {
	public QueryMsg(String tag) {
		super(tag);
	}
}
