package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * A regular-investment plan applied for (fund_dtsq with an amount): the fund, the amount a
 * period, the period (0 monthly, 1 weekly) and its day, and how it ends (0 by date, 1 after a
 * number of times, 2 at a total amount); the reply gives the plan's number.
 */
public class FundPlanMsg extends BaseProtocol {
	public String account;
	public String fundCode;
	public String fundAccount;
	public String bankCard;
	public String amount;
	public String period;
	public String day;
	public String term;
	public String startDate;
	public String endDate;
	public String count;
	public String limit;
	public String sessionId = AppContext.getSessionId(1);

	public String planId;

	public FundPlanMsg(String tag) {
		super(tag);
	}
}
