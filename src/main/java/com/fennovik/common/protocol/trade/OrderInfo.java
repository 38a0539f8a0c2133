package com.fennovik.common.protocol.trade;

/** A new-share subscription (jy_xgsg): the subscription code, the holder account, the issue price and the quantity. */
public class OrderInfo extends TradeResponse {
	public OrderInfo(String tag) {
		super(tag);
	}
}
