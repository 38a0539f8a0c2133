package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * The phone one-time-password app's interface: whether the app is installed, and the request and
 * reply signatures (MD5 hex of the signed values followed by the shared key).
 */
public final class OtpHelper {
	public static final String OTP_PACKAGE = "yibao.baoling";

	private OtpHelper() {
	}

	public static boolean isOtpAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(OTP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String sign(String spid, String key, String type) {
		return md5(spid + type + key);
	}

	public static boolean verifySign(String sign, String otp, String key) {
		return md5(otp + key).equalsIgnoreCase(sign);
	}

	private static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
