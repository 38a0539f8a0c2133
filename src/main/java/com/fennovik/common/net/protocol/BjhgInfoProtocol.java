package com.fennovik.common.net.protocol;

import com.fennovik.common.protocol.jy.BjhgInfoMsg;

/** The quoted-repo product reply under the name the repo home holds it. */
public class BjhgInfoProtocol extends BjhgInfoMsg {
	public BjhgInfoProtocol(String tag) {
		super(tag);
	}
}
