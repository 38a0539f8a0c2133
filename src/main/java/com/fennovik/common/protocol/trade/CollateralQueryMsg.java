package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;

/** The collateral securities query of the credit account (rzrq_dbcx): the fields the screen sets go out; the reply gives TradeResponse rows. */
public class CollateralQueryMsg extends TradeResponse {
	public String queryFlag;
	public String seatCodeA;
	public String seatCodeB;
	public String securityAccount;
	public String shareholderAccount;
	public String stockCode;
	public Short maxCount;
	public Short startIndex;

	public CollateralQueryMsg(String tag, int interval) {
		super(tag);
		sessionId = AppContext.getSessionId(2);
	}
}
