package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** An early repurchase of one quoted repo (jy_bjhg_tqgh, flag 2, its order number). */
public class RepurchaseInfoMsg extends TradeResponse {
	public RepurchaseInfoMsg(String tag) {
		super(tag);
	}
}
