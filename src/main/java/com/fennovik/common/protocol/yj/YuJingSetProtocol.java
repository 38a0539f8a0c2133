package com.fennovik.common.protocol.yj;

import org.json.JSONArray;

import com.fennovik.common.protocol.AProtocol;

/** Sets price warnings (JSON): the orders for one device or account; resp_count is the number stored. */
public class YuJingSetProtocol extends AProtocol {

	public YuJingSetProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/warning/set";
	}

	public JSONArray req_orders;
	public String req_identifierType;
	public String req_identifier;
	public String req_pushId;
	public String req_appType;

	public int resp_count;
}
