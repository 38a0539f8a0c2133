/*
 * Wraps an entrust order in a NetRequest sent in normal mode. The message takes its account and
 * session from the ordinary context (index 1) and the rest from the arguments.
 */
package com.fennovik.common.protocol.trade.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetRequest;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.TradeResponse;

/** Builds an entrust request to the trade server (jy_wtqr): market, holder, side, code, quantity and price. */
public final class TradeRequestFactory {
	private TradeRequestFactory() {
	}

	public static NetRequest createEntrustRequest(String market, String holder, String password, String side, String code,
			String qty, String price, String priceType, String device, String branch, String clientId, String a, String b,
			INetReceiveListener listener, String tag, int version) {
		TradeResponse msg = new TradeResponse(tag);
		// The account is read from AppContext.getAccount(1) at build time, not from the arguments.
		msg.account = AppContext.getAccount(1);
		msg.sessionId = AppContext.getSessionId(1);
		msg.market = market;
		msg.holder = holder;
		msg.password = password;
		msg.flag = side;
		msg.code = code;
		msg.qty = qty;
		msg.price = price;
		msg.branch = branch;
		// The mode is fixed at RequestMode.normal, so callers cannot choose another mode here.
		return new NetRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener);
	}
}
