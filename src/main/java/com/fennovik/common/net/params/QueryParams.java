package com.fennovik.common.net.params;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

/** The bond-repo queries' request (sent as rzrq_hycx with type "Z"); the reply's rows as TradeResponse gives them. */
public class QueryParams extends TradeResponse {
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
		sessionId = AppContext.getSessionId(1);
	}
}
