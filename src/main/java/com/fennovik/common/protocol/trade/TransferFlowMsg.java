package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The money moved between the customer's fund accounts (jy_dblscx), one entry a movement in each column array. */
public class TransferFlowMsg extends BaseProtocol {
	public String account;
	public String sessionId;

	public int count;
	public String[] dates;
	public String[] times;
	public String[] kinds;
	public String[] outAccounts;
	public String[] inAccounts;
	public String[] currencyCodes;
	public double[] amounts;
	public String[] serials;

	public TransferFlowMsg(String tag) {
		super(tag);
	}
}
