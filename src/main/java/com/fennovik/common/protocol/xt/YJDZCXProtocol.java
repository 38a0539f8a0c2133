package com.fennovik.common.protocol.xt;

import com.fennovik.common.protocol.AProtocol;

/** Lists the subscribed warnings (JSON): their number. */
public class YJDZCXProtocol extends AProtocol {

	public YJDZCXProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/warning/dzcx";
	}

	public int resp_wCount;
}
