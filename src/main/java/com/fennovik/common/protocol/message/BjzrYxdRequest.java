package com.fennovik.common.protocol.message;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The quote-transfer intention orders (jy_bjzr_yxd): rows of code, name, side, price, quantity, agreement number, contact. */
public class BjzrYxdRequest extends TradeResponse {
	public String type;
	public String fundAccount;
	public String extra;

	public BjzrYxdRequest(String tag) {
		super(tag);
	}
}
