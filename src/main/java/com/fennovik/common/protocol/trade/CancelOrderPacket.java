package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** Cancels an order (jy_wtcd); a packet built for several orders is sent as one request per order. */
public class CancelOrderPacket extends BaseProtocol {
	public String orderId;
	public String sessionId;

	private String[] orderIds = new String[0];

	public CancelOrderPacket(String tag) {
		super(tag);
	}

	public String[] getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String[] orderIds) {
		this.orderIds = orderIds;
	}
}
