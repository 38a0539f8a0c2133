package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * A fund's information for a regular-investment plan (fund_dtsq, or fund_dssq for a regular
 * redemption): the fund, the client's fund account at its company and the bank cards it pays from.
 */
public class FundInfoMsg extends BaseProtocol {
	public String branch;
	public String fundCode;
	public String type;
	public String account;
	public String queryType;
	public String sessionId = AppContext.getSessionId(1);

	public String fundName;
	public String fundAccount;
	public String[] bankCards;
	public String extraInfo;

	public FundInfoMsg(String tag) {
		super(tag);
	}
}
