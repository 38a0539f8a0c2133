package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** Cancels ETF subscriptions of today by their order numbers (fund_etfrgcd). */
public class EtfCancelMessage extends BaseProtocol {
	public String[] orderNos;
	public String[] codes;
	public String sessionId = AppContext.getSessionId(1);

	public EtfCancelMessage(String tag) {
		super(tag);
	}

	public String getTag() {
		return getFlag();
	}
}
