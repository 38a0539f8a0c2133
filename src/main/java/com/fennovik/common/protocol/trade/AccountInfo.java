package com.fennovik.common.protocol.trade;

/** The special-margin contracts that have ended: one row a contract. */
public class AccountInfo extends TradeResponse {
	public AccountInfo(String tag) {
		super(tag);
	}
}
