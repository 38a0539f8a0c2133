/*
 * Computes MD5 digests as 32-character lower-case hex strings. getMD5 encodes the text with the
 * platform default charset before hashing, and the shared instance only forwards to makeMd5Sum.
 */
package com.fennovik.android.phone.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 sums as lower-case hex, used to name cached files after their URL. */
public class MD5 {
	private static final MD5 instance = new MD5();

	public static MD5 getInstance() {
		return instance;
	}

	public String getMD5(String text) {
		return makeMd5Sum(text.getBytes());
	}

	public static String makeMd5Sum(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns each byte into 0..255 so %02x prints two digits, e.g. -1
				// gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
