package com.fennovik.common.protocol.trade;

/** The allotment-number reply (jy_phcx) under the name the subscription screens hold it. */
public class PlacementProtocol extends PhcxResponse {
	public PlacementProtocol(String tag) {
		super(tag);
	}
}
