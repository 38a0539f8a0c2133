package com.fennovik.common.protocol.msg;

import com.fennovik.common.protocol.BaseProtocol;

/** A fund redemption order (fund_sh, JJSH): shares of a holding, not above what is available. */
public class FundRedeemMsg extends BaseProtocol {
	public String account;
	public String fundCode;
	public String accountCode;
	public String chargeType;
	public String shares;
	public String entrustWay;
	public String business;
	public String remark;
	public String checkOnly;
	public String largeRedeemFlag;
	public String date;
	public String sessionId;

	public String orderId;
	public String amount;

	public FundRedeemMsg(String tag) {
		super(tag);
	}
}
