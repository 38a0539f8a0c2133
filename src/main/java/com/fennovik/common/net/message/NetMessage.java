package com.fennovik.common.net.message;

/** A refinancing query's reply rows (the target securities of agreed borrowing). */
public class NetMessage extends com.fennovik.common.protocol.trade.TradeResponse {
	public NetMessage(String tag) {
		super(tag);
	}
}
