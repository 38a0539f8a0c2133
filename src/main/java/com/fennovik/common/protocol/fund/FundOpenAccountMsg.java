package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** Opens a fund (TA) account at a fund company (fund_jjkh); the reply gives the new account. */
public class FundOpenAccountMsg extends BaseProtocol {
	public String holder;
	public String companyCode;
	public String idFlag;
	public String password;
	public String idNumber;
	public String idType;
	public String address;
	public String idTerm;
	public String phone;
	public String gender;
	public String postAddress;
	public String sessionId = AppContext.getSessionId(1);

	public String taAccount;

	public FundOpenAccountMsg(String tag) {
		super(tag);
	}
}
