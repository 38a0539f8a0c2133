/*
 * Builds two credit-account messages: a deal-history query wrapped as a Request with the caller's
 * mode and listener, and a collateral transfer message that is returned without a request around
 * it. The transfer's fields are set by the public fill, which can also refill an existing transfer
 * message. The history query takes its session from AppContext.getSessionId(2).
 */
package com.fennovik.common.protocol.trade.factory;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.Request;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.CollateralTransferMsg;
import com.fennovik.common.protocol.trade.DealQueryResult;

/** Builds the credit account's trade requests. */
public final class JYRequestFactory {
	private JYRequestFactory() {
	}

	/** The credit account's deals from beginDate to endDate (yyyyMMdd). */
	public static Request createTradeHistoryQuery(String queryType, String holderA, String holderB, String code,
			String market, String orderId, String dealType, String beginDate, String endDate, String position,
			String account, String holder, INetReceiveListener listener, RequestMode mode, String tag, int pageSize) {
		DealQueryResult msg = new DealQueryResult(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.holder = holder;
		msg.beginDate = beginDate;
		msg.endDate = endDate;
		// The credit session (index 2) is read here rather than passed in, so the query uses
		// whatever session the context holds when it is built.
		msg.sessionId = AppContext.getSessionId(2);
		return new Request(tag, mode, msg, RequestOptions.create(8), listener);
	}

	// the collateral transfer
	/** The collateral transfer (rzrq_dbmr): direction "SZ" credit to ordinary, "BZ" ordinary to credit. */
	public static CollateralTransferMsg createCollateralTransfer(String marketType,
			String holder, String account, String direction, String code, String qty, String a, String b,
			String clientInfo, String session, String customer, String c, String d, String e, String f,
			String otherAccountType, String otherAccount, String otherHolder, String otherCustomer, String otherSession,
			String tag, int timeout) {
		// Returns the bare message, not a request, so nothing is sent here.
		CollateralTransferMsg msg = new CollateralTransferMsg(tag);
		fill(msg, marketType, holder, account, direction, code, qty, clientInfo, otherAccount, otherHolder);
		return msg;
	}

	/**
	 * Overwrites exactly these nine fields on msg and leaves every other field as it was, so a
	 * reused message keeps its earlier values in the rest.
	 */
	public static void fill(CollateralTransferMsg msg, String marketType, String holder,
			String account, String direction, String code, String qty, String clientInfo, String otherAccount,
			String otherHolder) {
		msg.market = marketType;
		msg.holder = holder;
		msg.account = account;
		msg.direction = direction;
		msg.code = code;
		msg.qty = qty;
		msg.clientInfo = clientInfo;
		msg.otherAccount = otherAccount;
		msg.otherHolder = otherHolder;
	}
}
