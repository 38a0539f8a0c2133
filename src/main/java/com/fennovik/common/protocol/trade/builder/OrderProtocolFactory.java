/*
 * Fills the order pad's limit and market orders from form texts. Both builders first run the
 * shared fill for market, holder, account, trade type, side, code, quantity and session, then set
 * their own fields: price, seat and agreement for a limit order; price type and customer for a
 * market order.
 */
package com.fennovik.common.protocol.trade.builder;

import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;

/** Builds the order pad's orders from the form's texts. */
public final class OrderProtocolFactory {
	private OrderProtocolFactory() {
	}

	private static void fill(OrderProtocol o, String market, String holder, String fundAccount, String tradeType, String code,
			String qty, String deviceInfo, String branchNo, String sessionId) {
		o.market = NumberUtils.toInt(market);
		o.holder = holder;
		o.fundAccount = fundAccount;
		o.tradeType = tradeType;
		// Side comes from the trade type's last letter: a type ending in "B" gives "B" and any
		// other gives "S". A null trade type throws NullPointerException.
		o.side = tradeType.endsWith("B") ? "B" : "S";
		o.code = code;
		o.qty = NumberUtils.toInt(qty);
		o.deviceInfo = deviceInfo;
		o.branchNo = branchNo;
		o.sessionId = sessionId;
	}

	public static OrderProtocol createOrder(String market, String holder, String fundAccount, String tradeType, String code,
			String qty, String price, String deviceInfo, String macInfo, String branchNo, String sessionId, String seat,
			String agreementNo, String tag) {
		OrderProtocol o = new OrderProtocol(tag);
		fill(o, market, holder, fundAccount, tradeType, code, qty, deviceInfo, branchNo, sessionId);
		// Price falls back to 0 when NumberUtils.isNumber rejects the text, so a non-numeric field
		// sends 0.
		o.price = NumberUtils.isNumber(price) ? Double.parseDouble(price) : 0;
		o.seat = seat;
		o.agreementNo = agreementNo;
		return o;
	}

	public static MarketOrderProtocol createMarketOrder(String market, String holder, String fundAccount, String tradeType,
			String code, String qty, String priceType, String deviceInfo, String macInfo, String branchNo, String sessionId,
			String customerId, String tag) {
		MarketOrderProtocol o = new MarketOrderProtocol(tag);
		fill(o, market, holder, fundAccount, tradeType, code, qty, deviceInfo, branchNo, sessionId);
		o.priceType = priceType;
		o.customerId = customerId;
		return o;
	}
}
