package com.fennovik.common.net.trade;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A limit-price repo order (jy_wtqr): side in flag ("NH" reverse repo, "RZ" repo), quantity in lots, price the rate. */
public class EntrustRequest extends TradeResponse {
	/** A tender-offer order's receiver code (收购人代码, flags Y and E). */
	public String receiverCode;

	public EntrustRequest(String tag) {
		super(tag);
	}
}
