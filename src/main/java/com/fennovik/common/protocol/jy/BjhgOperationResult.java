package com.fennovik.common.protocol.jy;

/** A quoted-repo operation's reply. */
public class BjhgOperationResult extends com.fennovik.common.protocol.trade.TradeResponse {
	public BjhgOperationResult(String tag) {
		super(tag);
	}
}
