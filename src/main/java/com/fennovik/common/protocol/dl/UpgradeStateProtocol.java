package com.fennovik.common.protocol.dl;

import com.fennovik.common.protocol.AProtocol;

/** The upgrade track of a user: "2" or "3" put the user on the beta track. */
public class UpgradeStateProtocol extends AProtocol {

	public UpgradeStateProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/upgrade";
	}

	public String req_mobile;

	public String resp_flag;
}
