package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** Favourites sync: replaces the group's favours ("market:code", comma separated). */
public class HQZXGTBUploadProtocol extends AProtocol {

	public HQZXGTBUploadProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/favor/upload/";
	}

	public String req_group;

	public String req_favors;
}
