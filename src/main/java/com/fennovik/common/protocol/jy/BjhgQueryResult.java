package com.fennovik.common.protocol.jy;

/** A quoted-repo query's reply: its rows and how many there are. */
public class BjhgQueryResult extends com.fennovik.common.protocol.trade.TradeResponse {
	public int recordCount;

	public BjhgQueryResult(String tag) {
		super(tag);
	}
}
