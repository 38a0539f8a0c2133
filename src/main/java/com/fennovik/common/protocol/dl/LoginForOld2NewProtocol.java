package com.fennovik.common.protocol.dl;

import com.fennovik.common.protocol.AProtocol;

/** Login of a user of the older app (phone and password); the reply gives the user's token. */
public class LoginForOld2NewProtocol extends AProtocol {

	public LoginForOld2NewProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/login/old2new";
	}

	public String req_mobile;
	public String req_password;
	public String req_type;

	public String resp_sign_token;
}
