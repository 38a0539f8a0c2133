package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The trade login (jy_dl): account type 1 ordinary or 2 credit, account and password out; the
 * session, customer name, branch and the holder code of each market back.
 */
public class TradeLoginMsg extends BaseProtocol {
	public String accountType;
	public String accountKind;
	public String account;
	public String password;
	public String verifyCode;
	public String userCode;
	public String smsCode;
	public int loginVersion;

	public String sessionId;
	public String customerName;
	public String branch;
	public String[] marketCodes;
	public String[] holderCodes;

	public TradeLoginMsg(String tag) {
		super(tag);
	}
}
