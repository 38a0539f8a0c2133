package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** Favourites sync: the fund account bound to the device. */
public class HQZXGTBSelectBindProtocol extends AProtocol {

	public HQZXGTBSelectBindProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/favor/selectbind/";
	}

	public String req_deviceId;

	public String resp_bacc;
}
