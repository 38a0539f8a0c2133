package com.fennovik.common.protocol.msg;

/**
 * A signed cash product's settings (fund_cppzxx): "Z" asks for the agreement states it may take,
 * "S" sets the reserved amount, its end date, the pause date and the state.
 */
public class FundCppzxxMsg extends FundXjbMsg {
	public String productName;
	public String amount;
	public String endDate;
	public String startDate;
	public String state;

	public String[] stateNames;
	public String[] stateCodes;

	public FundCppzxxMsg(String tag) {
		super(tag);
	}
}
