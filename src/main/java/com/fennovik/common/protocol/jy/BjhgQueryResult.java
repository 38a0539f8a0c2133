package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A quoted-repo query's reply: its rows and how many there are. */
public class BjhgQueryResult extends TradeResponse {
	public int recordCount;

	public BjhgQueryResult(String tag) {
		super(tag);
	}
}
