package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** Favourites sync: the stored favours ("market:code", comma separated) and their names in the same order. */
public class HQZXGTBSelectProtocol extends AProtocol {

	public HQZXGTBSelectProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/favor/select/";
	}

	public String req_group;

	public String resp_favors;
	public String resp_names;
}
