package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** A password change of the trade account (jy_xgmm): type "0" the trade password, "1" the fund password. */
public class PasswordChangeMsg extends BaseProtocol {
	public String account;
	public String oldPassword;
	public String newPassword;
	public String type;
	public String sessionId;

	public PasswordChangeMsg(String tag) {
		super(tag);
	}
}
