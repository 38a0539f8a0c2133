/*
 * Builds the special margin pads' limit and market orders. A generic fill sets the shared fields
 * and returns the same object typed as its subclass, so create and createMarketOrder can each add
 * their own fields to the result. createLimitOrder only forwards to create. Every order gets the
 * credit session from AppContext.getSessionId(2) inside fill.
 */
package com.fennovik.common.protocol.trade.factory;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.commons.lang.NumberUtils;

/**
 * Builds the special margin pads' orders from the form's texts, in the credit session: a limit
 * order (jy_wtqr) or a market order (jy_sj_wtqr) of the credit trade type (BR, SR, BQ, SQ), with
 * the contract it keeps within (agreementNo; empty: none).
 */
public final class OrderFactory {
	private OrderFactory() {
	}

	/**
	 * Generic, so a MarketOrderProtocol passes through with its type kept and createMarketOrder
	 * needs no cast.
	 */
	private static <T extends OrderProtocol> T fill(T o, String market, String holder, String fundAccount, String tradeType,
			String code, String qty, String deviceInfo, String contractNo) {
		o.market = NumberUtils.toInt(market);
		o.holder = holder;
		o.fundAccount = fundAccount;
		o.tradeType = tradeType;
		// Side is the trade type's first letter: "BR" and "BQ" give "B", "SR" and "SQ" give "S",
		// and any type that does not start with "B" gives "S".
		o.side = tradeType.startsWith("B") ? "B" : "S";
		o.code = code;
		o.qty = NumberUtils.toInt(qty);
		o.deviceInfo = deviceInfo;
		// The contract number goes into agreementNo as given; an empty one is passed on, not
		// replaced by null.
		o.agreementNo = contractNo;
		o.sessionId = AppContext.getSessionId(2);
		return o;
	}

	public static OrderProtocol create(String market, String holder, String fundAccount, String tradeType, String code,
			String qty, String price, String deviceInfo, String macInfo, String session, String branch, String a, String b,
			String c, String d, String e, String f, String g, String h, String i, String j, String flag, String contractNo,
			String tag) {
		OrderProtocol o = fill(new OrderProtocol(tag), market, holder, fundAccount, tradeType, code, qty, deviceInfo, contractNo);
		// A price that NumberUtils.isNumber rejects becomes 0.
		o.price = NumberUtils.isNumber(price) ? Double.parseDouble(price) : 0;
		o.branchNo = branch;
		return o;
	}

	public static OrderProtocol createLimitOrder(String market, String holder, String fundAccount, String tradeType,
			String code, String qty, String price, String deviceInfo, String macInfo, String session, String branch, String a,
			String b, String c, String d, String e, String f, String g, String h, String i, String j, String flag,
			String contractNo, String tag) {
		// Passes the same arguments in the same order as create, so both methods build equal
		// orders.
		return create(market, holder, fundAccount, tradeType, code, qty, price, deviceInfo, macInfo, session, branch, a, b, c,
				d, e, f, g, h, i, j, flag, contractNo, tag);
	}

	public static MarketOrderProtocol createMarketOrder(String market, String holder, String fundAccount, String tradeType,
			String code, String qty, String priceType, String deviceInfo, String macInfo, String session, String branch,
			String customerId, String flag, String contractNo, String tag, int slot) {
		MarketOrderProtocol o = fill(new MarketOrderProtocol(tag), market, holder, fundAccount, tradeType, code, qty,
				deviceInfo, contractNo);
		o.priceType = priceType;
		o.customerId = customerId;
		o.branchNo = branch;
		return o;
	}
}
