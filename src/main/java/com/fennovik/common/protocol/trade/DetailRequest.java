package com.fennovik.common.protocol.trade;

/** A lending contract's details (wljcx): the rows of the contract number asked for. */
public class DetailRequest extends TradeResponse {
	public DetailRequest(String tag) {
		super(tag);
	}
}
