package com.fennovik.common.net.crypto;

/** {@link com.fennovik.common.net.security.SecurityKeys} under the name the pledge query uses. */
public class CryptoKeys extends com.fennovik.common.net.security.SecurityKeys {
	public static byte[] getKeyBytes() {
		return getKey();
	}
}
