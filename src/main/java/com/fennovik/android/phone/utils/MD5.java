package com.fennovik.android.phone.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 sums as lower-case hex, used to name cached files after their URL. */
public class MD5 {
	public static String makeMd5Sum(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
