package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The customer's fund accounts (jy_dzhzjcx, jy_zjyecx): id, name, type, status, currency, balance and
 * available cash of each, and a flag ("0" usable).
 */
public class AccountListMsg extends BaseProtocol {
	public String queryType;
	public String account;
	public String branch;
	public String password;
	public String sessionId;

	public Short count;
	public String[] flags;
	public String[] accountIds;
	public String[] accountNames;
	public String[] accountTypes;
	public String[] accountStatuses;
	public String[] currencyCodes;
	public String[] mainFlags;
	public double[] balances;
	public double[] availables;

	public AccountListMsg(String tag) {
		super(tag);
	}
}
