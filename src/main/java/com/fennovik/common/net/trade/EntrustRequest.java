package com.fennovik.common.net.trade;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A limit-price repo order (jy_wtqr): side in flag ("NH" reverse repo, "RZ" repo), quantity in lots, price the rate. */
public class EntrustRequest extends TradeResponse {
	public EntrustRequest(String tag) {
		super(tag);
	}
}
