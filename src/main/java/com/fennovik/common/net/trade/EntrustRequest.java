package com.fennovik.common.net.trade;

/** A limit-price repo order (jy_wtqr): side in flag ("NH" reverse repo, "RZ" repo), quantity in lots, price the rate. */
public class EntrustRequest extends com.fennovik.common.protocol.trade.TradeResponse {
	public EntrustRequest(String tag) {
		super(tag);
	}
}
