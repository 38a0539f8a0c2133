/*
 * Builds refinancing and share-repayment order messages. Every form text is copied as it is, with
 * no parsing, and the session always comes from AppContext.getSessionId(2) instead of a parameter.
 */
package com.fennovik.common.protocol.trade.builder;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeMsg;

/** Builds a refinancing order from the form's texts, in the credit session. */
public final class TradeMsgFactory {
	private TradeMsgFactory() {
	}

	public static TradeMsg create(String market, String holder, String fundAccount, String tradeType, String code,
			String qty, String price, String deviceInfo, String macInfo, String customerNo, String branch, String a,
			String b, String days, String c, String d, String e, String f, String g, String h, String settleMode,
			String flag, String contractNo, String tag) {
		// All fields here are strings, so an empty or non-numeric quantity or price is sent
		// unchanged rather than failing.
		TradeMsg msg = new TradeMsg(tag);
		msg.market = market;
		msg.holder = holder;
		msg.fundAccount = fundAccount;
		msg.tradeType = tradeType;
		msg.code = code;
		msg.qty = qty;
		msg.price = price;
		msg.deviceInfo = deviceInfo;
		msg.customerNo = customerNo;
		msg.branch = branch;
		msg.days = days;
		msg.settleMode = settleMode;
		msg.flag = flag;
		msg.contractNo = contractNo;
		// The session is read at build time, so a message built before the credit session changes
		// keeps the old value.
		msg.sessionId = AppContext.getSessionId(2);
		return msg;
	}

	// the older share-repayment pad's order (rzrq_dbmr, trade type PQ), in the credit session
	public static TradeMsg buildOrderMsg(String market, String holder, String password, String tradeType, String code,
			String qty, String price, String seat, String deviceInfo, String branch, String sessionKey, String a,
			String b, String tag) {
		TradeMsg msg = new TradeMsg(tag);
		msg.market = market;
		msg.holder = holder;
		// The fund account is read from AppContext.getAccountNo(2), not from the arguments, so it
		// follows whichever credit account the context holds.
		msg.fundAccount = AppContext.getAccountNo(2);
		msg.tradeType = tradeType;
		msg.code = code;
		msg.qty = qty;
		msg.price = price;
		msg.deviceInfo = deviceInfo;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(2);
		return msg;
	}
}
