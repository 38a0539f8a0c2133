package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The phone-token app that gives one-time passwords (package yibao.baoling): whether it is
 * installed, and the signature of a request to it and of its reply (MD5 over the values and the
 * shared key).
 */
public final class OtpUtils {
	private OtpUtils() {
	}

	public static boolean isOtpAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("yibao.baoling", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String sign(String spid, String key, String type) {
		return MD5.getInstance().getMD5(spid + type + key);
	}

	public static boolean verifySign(String sign, String otp, String key) {
		return sign.equalsIgnoreCase(MD5.getInstance().getMD5(otp + key));
	}
}
