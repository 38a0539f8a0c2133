package com.fennovik.common.protocol.dl;

import com.fennovik.common.protocol.AProtocol;

/** SMS login: phone, the code sent to it, login type and invitation; the reply gives the user's token. */
public class LoginProtocol extends AProtocol {

	public LoginProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/login";
	}

	public String req_mobile;
	public String req_secCode;
	public String req_type;
	public String req_invitationCode;

	public String resp_sign_token;
}
