package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** Refinancing contracts (hycx, wljhycx): one row a contract in the screen's column order. */
public class ContractQueryMsg extends TradeResponse {
	public String stockCode;
	public String direction;

	public ContractQueryMsg(String tag) {
		super(tag);
	}
}
