package com.fennovik.common.net.message;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A refinancing query's reply rows (the target securities of agreed borrowing). */
public class NetMessage extends TradeResponse {
	public NetMessage(String tag) {
		super(tag);
	}
}
