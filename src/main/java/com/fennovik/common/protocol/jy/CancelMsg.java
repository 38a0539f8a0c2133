package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.CancelOrderPacket;

/** Cancels quoted-repo buys of today (jy_bjhg_hgcd), one request per order number. */
public class CancelMsg extends CancelOrderPacket {
	public CancelMsg(String tag) {
		super(tag);
	}
}
