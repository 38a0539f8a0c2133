package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** Favourites sync: binds a fund account to the device. */
public class HQZXGTBBindProtocol extends AProtocol {

	public HQZXGTBBindProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/favor/bind/";
	}

	public String req_deviceId;

	public String req_bacc;
}
