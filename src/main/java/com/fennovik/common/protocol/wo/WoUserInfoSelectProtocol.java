package com.fennovik.common.protocol.wo;

import com.fennovik.common.protocol.AProtocol;

/** The adviser user's profile by user id: level, name, fund account, phone, avatar URL. */
public class WoUserInfoSelectProtocol extends AProtocol {

	public WoUserInfoSelectProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/user/info/select";
	}

	public int req_userId;

	public int resp_status;
	public int resp_returnCode;
	public String resp_message;
	public String resp_level;
	public String resp_name;
	public String resp_fundId;
	public String resp_userId;
	public String resp_mobileId;
	public String resp_avatar;
}
