/*
 * Queries regular redemptions. The request fields and a session id fixed at construction go out,
 * and the reply fills one array for each column.
 */
package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The client's regular redemptions (fund_dscx), one parallel array a column. */
public class FundDscxRequest extends BaseProtocol {
	public String queryType;
	public String fundAccount;
	public String customerCode;
	public String taAccount;
	public String fundCode;
	public String sessionId = AppContext.getSessionId(1);

	/**
	 * orderNumbers, fundCodes, companyCodes and accountNumbers at a row's index are the values
	 * FundDsCancelRequest sends to cancel that redemption.
	 */
	public String[] orderNumbers;
	public String[] fundCodes;
	public String[] fundNames;
	public String[] shares;
	public String[] periods;
	public String[] statuses;
	public String[] companyCodes;
	public String[] accountNumbers;

	public FundDscxRequest(String tag) {
		super(tag);
	}
}
