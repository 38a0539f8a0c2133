package com.fennovik.common.protocol.trade;

/** The allotment numbers of the account's subscriptions (jy_phcx) as the allotment screen reads them. */
public class NewStockData extends PhcxResponse {
	public String branch;

	public NewStockData(String tag) {
		super(tag);
	}
}
