/*
 * A lending orders query that takes its session from slot 1 when built; the caller sets the other
 * fields.
 */
package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;

/** The lending orders of a date range (cjlswtcx). */
public class HistoryEntrustQueryMsg extends TradeResponse {
	public String queryFlag;
	public String userToken;
	public String accountInfo;
	public String stockCode;
	public int requestNum;
	public String orderType;

	public HistoryEntrustQueryMsg(String tag) {
		super(tag);
		// Read once at construction, so a later session change in slot 1 is not seen by this
		// message.
		sessionId = AppContext.getSessionId(1);
	}
}
