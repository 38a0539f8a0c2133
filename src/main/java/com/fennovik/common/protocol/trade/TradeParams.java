package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;

/** A lending query of the ordinary account from a start position (qxflcx rights and interest). */
public class TradeParams extends TradeResponse {
	public String shareholder;
	public String session;
	public int startPosition;

	public TradeParams(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(1);
	}
}
