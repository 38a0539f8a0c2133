package com.fennovik.common.net.params;

/** The bond-repo queries' request (sent as rzrq_hycx with type "Z"); the reply's rows as TradeResponse gives them. */
public class QueryParams extends com.fennovik.common.protocol.trade.TradeResponse {
	public String type;
	public String fundAccount;
	public String branchNo;
	public String clientCode;
	public String stockCode;
	public String queryFlag;
	public int startIndex;
	public String positionString;

	public QueryParams(String tag) {
		super(tag);
		sessionId = com.fennovik.common.app.session.AppContext.getSessionId(1);
	}
}
