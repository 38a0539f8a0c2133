package com.fennovik.common.net.security;

/** The request key the repo queries copy before sending; the stand-in transport sends plain JSON, so it is all zero. */
public class SecurityKeys {
	private static final byte[] KEY = new byte[16];

	public static byte[] getKey() {
		return KEY.clone();
	}
}
