/*
 * Builds a credit order message. It parses market, quantity and price from the form texts and
 * takes the fund account and session from the credit context (index 2).
 */
package com.fennovik.common.protocol.trade.factory;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.OrderMsg;

/** Builds a credit account's order message in the credit session. */
public final class OrderMsgFactory {
	private OrderMsgFactory() {
	}

	public static OrderMsg create(String market, String holder, String accountKey, String tradeType, String code, String qty,
			String price, String seat, String deviceInfo, String branchNo, String sessionKey, String agreementNo, String remark,
			String tag) {
		OrderMsg msg = new OrderMsg(tag);
		// Market must be an integer text: an empty or non-numeric one throws
		// NumberFormatException.
		msg.market = Integer.parseInt(market);
		msg.holder = holder;
		msg.fundAccount = AppContext.getAccountNo(2);
		msg.tradeType = tradeType;
		msg.code = code;
		// An empty quantity or price becomes 0. Any other non-numeric text throws, and a null one
		// throws NullPointerException.
		msg.qty = qty.length() == 0 ? 0 : Long.parseLong(qty);
		msg.price = price.length() == 0 ? 0 : Double.parseDouble(price);
		msg.seat = seat;
		msg.deviceInfo = deviceInfo;
		msg.branchNo = branchNo;
		msg.agreementNo = agreementNo;
		msg.sessionId = AppContext.getSessionId(2);
		return msg;
	}
}
