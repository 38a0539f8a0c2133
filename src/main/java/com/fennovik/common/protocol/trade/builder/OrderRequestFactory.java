/*
 * Builds the repo pad's limit and market orders by handing the form texts to
 * TradeRequestFactory.fill, with the session from AppContext.getSessionId(). The limit order
 * passes its price into fill; the market order passes null there and then sets its price option.
 */
package com.fennovik.common.protocol.trade.builder;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.common.protocol.trade.LimitOrderRequest;
import com.fennovik.common.protocol.trade.MarketOrderRequest;

/** Builds the repo order pad's orders, filled as {@link TradeRequestFactory} fills the reverse-repo pad's. */
public final class OrderRequestFactory {
	private OrderRequestFactory() {
	}

	public static LimitOrderRequest createLimitOrder(String market, String holder, String fundAccount, String side,
			String code, String qty, String price, String device, String terminal, String password, String branch,
			String branchCode, String seat, String tag) {
		return TradeRequestFactory.fill(new LimitOrderRequest(tag), market, holder, fundAccount, side, code, qty, branch,
				AppContext.getSessionId(), price);
	}

	public static MarketOrderRequest createMarketOrder(String market, String holder, String fundAccount, String side,
			String code, String qty, String priceOption, String device, String terminal, String password, String branch,
			String customerNo, String tag) {
		// A market order passes null in the price slot, and its price choice is stored in
		// priceOption after fill returns.
		MarketOrderRequest r = TradeRequestFactory.fill(new MarketOrderRequest(tag), market, holder, fundAccount, side,
				code, qty, branch, AppContext.getSessionId(), null);
		r.priceOption = priceOption;
		return r;
	}
}
