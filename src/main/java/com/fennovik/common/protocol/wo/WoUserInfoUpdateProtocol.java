package com.fennovik.common.protocol.wo;

import com.fennovik.common.protocol.AProtocol;

/** Stores the adviser user's profile (nickname and the rest as last read). */
public class WoUserInfoUpdateProtocol extends AProtocol {

	public WoUserInfoUpdateProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/user/info/update";
	}

	public String req_level;
	public String req_name;
	public String req_fundId;
	public String req_userId;
	public String req_mobileId;
	public String req_avatar;

	public int resp_status;
	public String resp_message;
}
