package com.fennovik.common.protocol.fund;

/** A regular redemption applied for (fund_dssq with shares): shares a period until its end. */
public class FundDssqRequest extends FundPlanMsg {
	public String shares;
	public String shareType;
	public String accountCode;
	public String redeemType;

	public FundDssqRequest(String tag) {
		super(tag);
	}
}
