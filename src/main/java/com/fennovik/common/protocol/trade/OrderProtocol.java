package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** A limit order (jy_wtqr): side B or S of the trade type, the price and quantity; the reply gives the order id. */
public class OrderProtocol extends BaseProtocol implements OrderRequest {
	public int market;
	public String holder;
	public String fundAccount;
	public String tradeType;
	public String side;
	public String code;
	public long qty;
	public double price;
	public String deviceInfo;
	public String branchNo;
	public String sessionId;
	public String seat;
	public String agreementNo;

	public String orderId;
	public String status;

	public OrderProtocol(String tag) {
		super(tag);
	}
}
