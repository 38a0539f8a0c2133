package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A fund subscription (JJRG) or purchase (JJSG) order (fund_rg_sg). With checkOnly "1" the
 * server only checks it: riskFlag "1" and riskMessage when the fund's risk level is above the
 * client's; with "0" it books the order.
 */
public class FundPurchaseProtocol extends BaseProtocol {
	public String account;
	public String fundCode;
	public String password;
	public String chargeType;
	public String entrustWay;
	public String amount;
	public String business;
	public String remark;
	public String checkOnly;
	public String riskConfirmed;
	public String sessionId;

	public String orderId;
	public String riskFlag;
	public String riskMessage;

	public FundPurchaseProtocol(String tag) {
		super(tag);
	}
}
