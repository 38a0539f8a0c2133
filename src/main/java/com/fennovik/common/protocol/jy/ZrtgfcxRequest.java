/*
 * Carries the query for securities the ordinary account may lend, with paging fields (pageIndex,
 * position); rows come back through TradeResponse.
 */
package com.fennovik.common.protocol.jy;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

/** The securities the ordinary account may lend (zrtgfcx). */
public class ZrtgfcxRequest extends TradeResponse {
	public String funcNo;
	public String gddm;
	public String khdm;
	public String zjzh;
	public String cxlb;
	public String sessionKey;
	public String ukey;
	public int pageIndex;
	public int position;

	public ZrtgfcxRequest(String tag) {
		super(tag);
		// AppContext.getSessionId(1) is read once here, so a later session change does not reach
		// this request.
		sessionId = AppContext.getSessionId(1);
	}
}
