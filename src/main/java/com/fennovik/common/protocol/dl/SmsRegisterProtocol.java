package com.fennovik.common.protocol.dl;

import com.fennovik.common.protocol.AProtocol;

/** Asks for an SMS login code for a phone; the reply carries the code too. */
public class SmsRegisterProtocol extends AProtocol {

	public SmsRegisterProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/sms";
	}

	public String req_mobile;

	public String resp_secCode;
}
