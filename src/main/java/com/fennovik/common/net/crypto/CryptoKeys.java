package com.fennovik.common.net.crypto;

import com.fennovik.common.net.security.SecurityKeys;

/** {@link com.fennovik.common.net.security.SecurityKeys} under the name the pledge query uses. */
public class CryptoKeys extends SecurityKeys {
	public static byte[] getKeyBytes() {
		return getKey();
	}
}
