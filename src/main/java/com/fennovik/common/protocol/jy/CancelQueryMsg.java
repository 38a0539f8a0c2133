package com.fennovik.common.protocol.jy;

/** The quoted-repo buys that can still be cancelled (jy_bjhg_hgcdcx): rows as the running repos. */
public class CancelQueryMsg extends com.fennovik.common.protocol.trade.TradeResponse {
	public CancelQueryMsg(String tag) {
		super(tag);
	}
}
