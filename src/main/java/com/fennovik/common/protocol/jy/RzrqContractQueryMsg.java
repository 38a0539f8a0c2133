package com.fennovik.common.protocol.jy;

import com.fennovik.common.app.session.AppContext;

/** The credit account's contracts (rzrq_hycx) of a direction and status, or the one contract asked for. */
public class RzrqContractQueryMsg extends ContractQueryMsg {
	public String businessType;
	public String token;
	public String status;
	public int queryCount;
	public String position;

	public RzrqContractQueryMsg(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(2);
	}
}
