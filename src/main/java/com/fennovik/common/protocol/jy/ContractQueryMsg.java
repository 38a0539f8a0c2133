package com.fennovik.common.protocol.jy;

/** Refinancing contracts (hycx, wljhycx): one row a contract in the screen's column order. */
public class ContractQueryMsg extends com.fennovik.common.protocol.trade.TradeResponse {
	public String stockCode;
	public String direction;

	public ContractQueryMsg(String tag) {
		super(tag);
	}
}
