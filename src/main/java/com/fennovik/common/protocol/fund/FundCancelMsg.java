/*
 * Request that cancels regular-investment plans, sent with arrays of serial numbers, fund codes,
 * fund accounts and company codes.
 */
package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** Cancels regular-investment plans (fund_dtcd) by their numbers. */
public class FundCancelMsg extends BaseProtocol {
	public String account;
	public String[] serialNos;
	public String[] fundCodes;
	public String[] fundAccounts;
	public String[] companyCodes;
	/**
	 * Read once when the object is built, so a later session change is not picked up.
	 */
	public String sessionId = AppContext.getSessionId(1);

	public FundCancelMsg(String tag) {
		super(tag);
	}

	public String getRequestName() {
		return getFlag();
	}
}
