package com.fennovik.common.protocol.trade.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetRequest;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.TradeHoldingsData;

/** The half-screen order pad's trade requests, built for the caller to send. */
public final class TradeRequests {
	private TradeRequests() {
	}

	/** The account's holdings (jy_cccx; all of them when the code is empty) as TradeHoldingsData. */
	public static NetRequest queryHoldings(String queryType, String account, String tradeAccount, String comCode,
			String branch, String code, INetReceiveListener listener, RequestMode mode, String tag, int pageSize) {
		TradeHoldingsData msg = new TradeHoldingsData(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.capitalAccount = tradeAccount;
		msg.branch = branch;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		return new NetRequest(tag, mode, msg, RequestOptions.create(8), listener);
	}
}
