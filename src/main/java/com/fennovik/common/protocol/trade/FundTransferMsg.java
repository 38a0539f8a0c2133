package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * Money moved between the customer's fund accounts: collected into the main account (jy_zjgj, every
 * other account's cash, or the amount given) or allocated from one account to another (jy_dzhzjhz).
 */
public class FundTransferMsg extends BaseProtocol {
	public String account;
	public String outAccount;
	public String inAccount;
	public String currency;
	public String amount;
	public String remark;
	public String sessionId;

	public double moved;
	public String serial;

	public FundTransferMsg(String tag) {
		super(tag);
	}
}
