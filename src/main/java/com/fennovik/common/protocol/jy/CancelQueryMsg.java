package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The quoted-repo buys that can still be cancelled (jy_bjhg_hgcdcx): rows as the running repos. */
public class CancelQueryMsg extends TradeResponse {
	public CancelQueryMsg(String tag) {
		super(tag);
	}
}
