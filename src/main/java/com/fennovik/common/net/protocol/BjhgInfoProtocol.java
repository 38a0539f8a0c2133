package com.fennovik.common.net.protocol;

/** The quoted-repo product reply under the name the repo home holds it. */
public class BjhgInfoProtocol extends com.fennovik.common.protocol.jy.BjhgInfoMsg {
	public BjhgInfoProtocol(String tag) {
		super(tag);
	}
}
