/*
 * Turns a date-range order query into an HttpRequest. The query fields are copied into a QueryMsg
 * that carries the caller's tag, and the request is built with that same tag, the given mode and
 * listener, and options value 8.
 */
package com.fennovik.common.protocol.trade.build;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.QueryMsg;

/** Builds an orders-of-a-date-range query to the trade server; its reply is rows. */
public final class EntrustQueryBuilder {
	private EntrustQueryBuilder() {
	}

	public static HttpRequest build(String queryType, String customerNo, String account, String market, String holder,
			String code, String orderId, String startDate, String endDate, String flag, String password, String sessionId,
			short pageSize, short page, String a, String b, String c, String sort, INetReceiveListener listener,
			RequestMode mode, String tag, int timeout) {
		QueryMsg msg = new QueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.password = password;
		msg.sessionId = sessionId;
		msg.startDate = startDate;
		msg.endDate = endDate;
		// Mode and listener pass straight through, and the options are always
		// RequestOptions.create(8).
		return new HttpRequest(tag, mode, msg, RequestOptions.create(8), listener);
	}
}
