package com.fennovik.common.protocol.jy;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

/** The ordinary account's lending contracts of a date range. */
public class ZrtcjHycxRequest extends TradeResponse {
	public String funcNo;
	public String sessionKey;
	public String khdm;
	public String zjzh;
	public int position;

	public ZrtcjHycxRequest(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(1);
	}
}
