package com.fennovik.common.protocol.wo;

import com.fennovik.common.protocol.AProtocol;

/** Sends one feedback message with the device's details; the reply carries the answer to it. */
public class WoFeedbackAddProtocol extends AProtocol {

	public WoFeedbackAddProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/feedback/add";
	}

	public String req_deviceId;
	public String req_content;
	public String req_phoneModel;
	public String req_osType;
	public String req_osVersion;
	public String req_appType;
	public String req_appVersion;

	public String resp_replyContent;
}
