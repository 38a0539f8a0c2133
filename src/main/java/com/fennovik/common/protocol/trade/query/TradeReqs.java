package com.fennovik.common.protocol.trade.query;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.DealQueryResult;

/** Builds the trade queries that the screens send themselves. */
public final class TradeReqs {
	private TradeReqs() {
	}

	/**
	 * The deals from beginDate to endDate (jy_lscjcx); the filters left null are not sent. The code and
	 * market slots are not sent: the history screen passes its account and trade password there.
	 */
	public static NetMsg queryDeals(String queryType, String code, String market, String side, String orderId,
			String dealId, String status, String beginDate, String endDate, String branch, String holder, String account,
			INetReceiveListener listener, RequestMode mode, String tag, int timeout) {
		DealQueryResult msg = new DealQueryResult(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.branch = branch;
		msg.beginDate = beginDate;
		msg.endDate = endDate;
		msg.holder = holder;
		msg.side = side;
		msg.orderId = orderId;
		msg.dealId = dealId;
		msg.status = status;
		msg.sessionId = AppContext.getSessionId(1);
		return new HttpRequest(tag, mode, msg, RequestOptions.create(8), listener);
	}
}
