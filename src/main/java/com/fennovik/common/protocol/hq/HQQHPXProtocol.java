package com.fennovik.common.protocol.hq;

/** The futures sort request: the sort request on the futures path. */
public class HQQHPXProtocol extends HQPXProtocol {

	public HQQHPXProtocol(String flag, int cmdVersion) {
		super(flag, cmdVersion);
		subFunUrl = "/api/quote/qihuo";
	}
}
