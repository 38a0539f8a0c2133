package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;

/** A lending contract's early recall or extension (wljqr): the contract, its new amount and rate. */
public class SubmitParams extends TradeResponse {
	public String typeValue;
	public String typeCode;
	public String session;
	public String stockCode;
	public String tradeDate;
	public String amount;
	public String openDate;
	public String returnAmount;

	public SubmitParams(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(1);
	}
}
