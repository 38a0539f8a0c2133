package com.fennovik.common.protocol.jy;

/** Cancels quoted-repo buys of today (jy_bjhg_hgcd), one request per order number. */
public class CancelMsg extends com.fennovik.common.protocol.trade.CancelOrderPacket {
	public CancelMsg(String tag) {
		super(tag);
	}
}
