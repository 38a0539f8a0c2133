/*
 * Builds the half-screen pad's holdings query as a ready NetRequest, and the pledge-out pad's
 * limit and market orders as bare messages filled through TradeRequestFactory.fill. The orders
 * take their session from the sessionId argument, while the holdings query reads it from
 * AppContext.getSessionId(1).
 */
package com.fennovik.common.protocol.trade.request;

import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.common.protocol.trade.EntrustMsg;
import com.fennovik.common.protocol.trade.MarketEntrustMsg;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetRequest;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.TradeHoldingsData;

/**
 * The half-screen order pad's trade requests, built for the caller to send; and the pledge-out pad's orders, filled as
 * {@link TradeRequestFactory} fills the other repo pads'.
 */
public final class TradeRequests {
	private TradeRequests() {
	}

	/** The account's holdings (jy_cccx; all of them when the code is empty) as TradeHoldingsData. */
	public static NetRequest queryHoldings(String queryType, String account, String tradeAccount, String comCode,
			String branch, String code, INetReceiveListener listener, RequestMode mode, String tag, int pageSize) {
		TradeHoldingsData msg = new TradeHoldingsData(tag);
		msg.queryType = queryType;
		msg.account = account;
		// The trade account argument goes into capitalAccount, separate from the login account set
		// above.
		msg.capitalAccount = tradeAccount;
		msg.branch = branch;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		// The caller's mode and listener pass through, and the options are fixed at
		// RequestOptions.create(8).
		return new NetRequest(tag, mode, msg, RequestOptions.create(8), listener);
	}

	public static EntrustMsg createEntrust(String market, String holder, String fundAccount, String side, String code,
			String qty, String price, String device, String terminal, String branch, String sessionId, String seat,
			String agreementNo, String tag) {
		// The limit order needs nothing beyond fill, whose last slot is the price.
		return TradeRequestFactory.fill(new EntrustMsg(tag), market, holder, fundAccount, side, code, qty, branch, sessionId,
				price);
	}

	public static MarketEntrustMsg createMarketEntrust(String market, String holder, String fundAccount, String side,
			String code, String qty, String priceOption, String device, String terminal, String branch, String sessionId,
			String customerId, String tag) {
		// A market order passes null for the price, and its price choice is set on the returned
		// message after fill.
		MarketEntrustMsg r = TradeRequestFactory.fill(new MarketEntrustMsg(tag), market, holder, fundAccount, side, code, qty,
				branch, sessionId, null);
		r.priceOption = priceOption;
		return r;
	}
}
