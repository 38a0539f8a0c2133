/*
 * Carries one risk-info query: callers fill the request fields, and the result fields hold what
 * the reply gives back.
 */
package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The client's risk assessment (fund_fxcx): its score, level and date. */
public class FundRiskInfoProtocol extends BaseProtocol {
	public String accountType;
	public String account;
	public String fundCode;
	public String queryType;
	public String depositAccount;
	public String date;
	public int requestFlag;
	/**
	 * Read from AppContext once, when the object is built, so a session change after that does not
	 * reach this instance.
	 */
	public String sessionId = AppContext.getSessionId(1);

	public String resultFundCode;
	public String resultFundType;
	public String resultDate;
	public String resultRiskScore;
	public String resultRiskLevel;

	public FundRiskInfoProtocol(String tag, int requestFlag) {
		super(tag);
		this.requestFlag = requestFlag;
	}
}
