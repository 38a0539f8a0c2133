package com.fennovik.common.protocol.trade.factory;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.Request;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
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
		msg.sessionId = AppContext.getSessionId(2);
		return new Request(tag, mode, msg, RequestOptions.create(8), listener);
	}
}
