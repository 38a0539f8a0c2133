package com.fennovik.common.protocol.xt;

import com.fennovik.common.protocol.AProtocol;

/** Subscribes a warning (JSON); the reply carries no fields the screens read. */
public class YJDZProtocol extends AProtocol {

	public YJDZProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/warning/dz";
	}
}
