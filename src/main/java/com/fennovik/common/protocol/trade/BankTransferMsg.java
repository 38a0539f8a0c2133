package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A bank transfer (jy_jyyzz: direction "1" bank to securities, "0" securities to bank; jy_jyzzy)
 * or a bank balance query (jy_yhye) of the trade account; the reply gives the account's cash and
 * the bank balance.
 */
public class BankTransferMsg extends BaseProtocol {
	public String account;
	public String fundAccount;
	public String bankCode;
	public String bankPassword;
	public String currency;
	public String direction;
	public String amount;
	public String sessionId;

	public double cash;
	public double balance;

	public BankTransferMsg(String tag) {
		super(tag);
	}
}
