/*
 * Request that cancels regular redemptions, sent with arrays of order numbers, fund codes, company
 * codes and account numbers.
 */
package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** Cancels regular redemptions (fund_dscd) by their numbers. */
public class FundDsCancelRequest extends BaseProtocol {
	public String[] orderNumbers;
	public String[] fundCodes;
	public String[] companyCodes;
	public String[] accountNumbers;
	/**
	 * Taken when the object is built, so the id of a later session is not used.
	 */
	public String sessionId = AppContext.getSessionId(1);

	public FundDsCancelRequest(String tag) {
		super(tag);
	}

	public String getName() {
		return getFlag();
	}
}
