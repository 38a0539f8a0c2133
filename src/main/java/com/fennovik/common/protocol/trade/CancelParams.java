package com.fennovik.common.protocol.trade;

/** Cancels lending applications (one request per application number). */
public class CancelParams extends CancelOrderPacket {
	public CancelParams(String tag) {
		super(tag);
	}
}
