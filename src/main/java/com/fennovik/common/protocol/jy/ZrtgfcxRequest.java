package com.fennovik.common.protocol.jy;

/** The securities the ordinary account may lend (zrtgfcx). */
public class ZrtgfcxRequest extends com.fennovik.common.protocol.trade.TradeResponse {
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
		sessionId = com.fennovik.common.app.session.AppContext.getSessionId(1);
	}
}
