package com.fennovik.common.protocol.jy;

/** An early repurchase of one quoted repo (jy_bjhg_tqgh, flag 2, its order number). */
public class RepurchaseInfoMsg extends com.fennovik.common.protocol.trade.TradeResponse {
	public RepurchaseInfoMsg(String tag) {
		super(tag);
	}
}
