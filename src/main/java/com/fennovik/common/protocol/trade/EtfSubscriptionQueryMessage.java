package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.msg.EntrustMsg;

/** The client's ETF subscriptions of today that may be cancelled (fund_etfrgcx). */
public class EtfSubscriptionQueryMessage extends EntrustMsg {
	public String queryType;
	public String userName;
	public String password;
	public String branchId;

	public EtfSubscriptionQueryMessage(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(1);
	}
}
