package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The quoted-repo products (jy_bjhgxx): one entry a product in each array, the account's
 * available cash, and whether the account signed the repo agreement (agreementNo).
 */
public class BjhgInfoMsg extends BaseProtocol {
	public String queryType;
	public String account;
	public String password;
	public String branch;
	public String userCode;
	public String sessionId;

	public int count;
	public String[] codes;
	public String[] names;
	public String[] days;
	public String[] rates;
	public String[] minAmounts;
	public String[] units;
	public String[] dateFlags;
	public String balance;
	public String signed;
	public String agreementNo;

	public BjhgInfoMsg(String tag) {
		super(tag);
	}
}
