package com.fennovik.common.net.trade;

/** A market-price repo order (jy_sj_wtqr): as {@link EntrustRequest}, the price type in priceOption. */
public class MarketEntrustRequest extends EntrustRequest {
	public String priceOption;

	public MarketEntrustRequest(String tag) {
		super(tag);
	}
}
