package com.fennovik.common.protocol.jy;

/** The ordinary account's lending contracts of a date range. */
public class ZrtcjHycxRequest extends com.fennovik.common.protocol.trade.TradeResponse {
	public String funcNo;
	public String sessionKey;
	public String khdm;
	public String zjzh;
	public int position;

	public ZrtcjHycxRequest(String tag) {
		super(tag);
		sessionId = com.fennovik.common.app.session.AppContext.getSessionId(1);
	}
}
