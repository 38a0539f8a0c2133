package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** Favourites sync: removes the favours ("market:code", comma separated) from the group. */
public class HQZXGTBDelProtocol extends AProtocol {

	public HQZXGTBDelProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/favor/del/";
	}

	public String req_group;

	public String req_favors;
}
