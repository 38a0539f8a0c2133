/*
 * Queries regular-investment plans. The request fields and a session id fixed at construction go
 * out, and the reply fills the column arrays.
 */
package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The client's regular-investment plans (fund_dtcx), one parallel array a column. */
public class FundQueryMsg extends BaseProtocol {
	public String flag;
	public String branchNo;
	public String branchCode;
	public String account;
	public String extra;
	public String sessionId = AppContext.getSessionId(1);

	/**
	 * serialNos, fundCodes, fundAccounts and companyCodes at a row's index are the values
	 * FundCancelMsg sends to cancel that plan.
	 */
	public String[] serialNos;
	public String[] fundCodes;
	public String[] fundNames;
	public String[] amounts;
	public String[] periods;
	public String[] terms;
	public String[] statuses;
	public String[] fundAccounts;
	public String[] companyCodes;

	public FundQueryMsg(String tag) {
		super(tag);
	}
}
