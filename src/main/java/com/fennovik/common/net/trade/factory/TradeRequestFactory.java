/*
 * Creates limit and market repo orders. Both pass through fill, which copies the arguments into
 * the request's public fields and returns the same object, typed as the caller's subclass.
 */
package com.fennovik.common.net.trade.factory;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.net.trade.MarketEntrustRequest;

/** Builds the repo pads' orders. */
public final class TradeRequestFactory {
	private TradeRequestFactory() {
	}

	public static EntrustRequest createEntrust(String market, String holder, String fundAccount, String side, String code,
			String qty, String price, String device, String terminal, String branch, String sessionId, String seat,
			String agreementNo, String tag) {
		return fill(new EntrustRequest(tag), market, holder, fundAccount, side, code, qty, branch, sessionId, price);
	}

	public static MarketEntrustRequest createMarketEntrust(String market, String holder, String fundAccount, String side,
			String code, String qty, String priceOption, String device, String terminal, String branch, String sessionId,
			String customerId, String tag) {
		MarketEntrustRequest r = fill(new MarketEntrustRequest(tag), market, holder, fundAccount, side, code, qty, branch,
				sessionId, null);
		// The price is null for a market order, and priceOption, set after fill, picks the price
		// type.
		r.priceOption = priceOption;
		return r;
	}

	/**
	 * Generic, so a subclass such as a market order comes back without a cast; the object passed
	 * in is changed and returned, not copied.
	 */
	public static <T extends EntrustRequest> T fill(T r, String market, String holder, String fundAccount, String side,
			String code, String qty, String branch, String sessionId, String price) {
		// A null or empty fund account is replaced by AppContext.getAccount(1); any other value is
		// kept as given.
		r.account = fundAccount == null || fundAccount.isEmpty() ? AppContext.getAccount(1) : fundAccount;
		r.market = market;
		r.holder = holder;
		r.flag = side;
		r.code = code;
		r.qty = qty;
		r.price = price;
		r.branch = branch;
		r.sessionId = sessionId;
		return r;
	}
}
