package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The trade account's banks (jy_yhcx; jy_dzhyhcx for every fund account): code, name and bank account of each. */
public class BankQueryMsg extends BaseProtocol {
	public String accountType;
	public String account;
	public String branch;
	public String sessionId;

	public int count;
	public String[] bankCodes;
	public String[] bankNames;
	public String[] bankAccounts;
	public String[] fundAccounts;
	public String[] currencies;

	public BankQueryMsg(String tag) {
		super(tag);
	}
}
