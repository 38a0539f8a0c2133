/*
 * Builds the pledge-in pad's limit and market orders by handing a new message to
 * TradeRequestFactory.fill. That method sets the account, market, holder, side, code, quantity,
 * price and session, and a blank fund account falls back to AppContext.getAccount(1).
 */
package com.fennovik.common.net.trade.builder;

import com.fennovik.common.net.trade.MarketOrderMessage;
import com.fennovik.common.net.trade.OrderMessage;
import com.fennovik.common.net.trade.factory.TradeRequestFactory;

/** Builds the pledge-in pad's orders, filled as {@link TradeRequestFactory} fills the other repo pads'. */
public final class OrderMessageBuilder {
	private OrderMessageBuilder() {
	}

	public static OrderMessage createOrder(String market, String holder, String fundAccount, String side, String code,
			String qty, String price, String device, String terminal, String password, String sessionId, String agreementNo,
			String seat, String tag) {
		// No branch is given here, so the order's branch field is null.
		return TradeRequestFactory.fill(new OrderMessage(tag), market, holder, fundAccount, side, code, qty, null, sessionId,
				price);
	}

	public static MarketOrderMessage createMarketOrder(String market, String holder, String fundAccount, String side,
			String code, String qty, String priceOption, String device, String terminal, String password, String sessionId,
			String customerNo, String tag) {
		// A market order is filled with a null price; the price type goes in priceOption, set once
		// fill has returned.
		MarketOrderMessage r = TradeRequestFactory.fill(new MarketOrderMessage(tag), market, holder, fundAccount, side, code,
				qty, null, sessionId, null);
		r.priceOption = priceOption;
		return r;
	}
}
