package com.fennovik.common.protocol.fund;

/**
 * A held fund's information for a regular redemption (fund_dssq): its NAV, the share classes,
 * the fund accounts it is held in and the redemption modes.
 */
public class FundInfoResponse extends FundInfoMsg {
	public String taAccount;
	public String netValue;
	public String[] shareTypes;
	public String[] shareTypeCodes;
	public String[] accountNames;
	public String[] accountCodes;
	public String[] redeemTypes;

	public FundInfoResponse(String tag) {
		super(tag);
	}
}
