package com.fennovik.common.protocol.trade;

/** The credit account's orders (jydrwtcx with the credit session; entrustStatus "1" gives the cancellable ones). */
public class OrderQueryResult extends EntrustQueryResult {
	public OrderQueryResult(String tag) {
		super(tag);
	}
}
