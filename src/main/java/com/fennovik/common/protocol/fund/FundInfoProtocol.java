package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A fund's trade information (fund_rg / fund_sg with a code): name, NAV, date, minimum amount and
 * the risk levels of the fund and the client; without a code, the client's fund risk status.
 */
public class FundInfoProtocol extends BaseProtocol {
	public String account;
	public String fundCode;
	public String type;
	public String password;
	public String accountType;
	public String sessionId;

	public String fundName;
	public String price;
	public String date;
	public String modeName;
	public String company;
	public String status;
	public String minAmount;
	public String fundRiskLevel;
	public String riskLevel;
	public String riskTip;
	public String share;
	public String rate;
	public String dividendMode;
	/** An exchange fund's (LOF) available shares and state, and a structured fund's merge note. */
	public String fundAmount;
	public String fundRemark;
	public String mergeRemark;

	public FundInfoProtocol(String tag) {
		super(tag);
	}
}
