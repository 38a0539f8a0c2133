package com.fennovik.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SignatrueUtils {

	/** The app's first signing certificate as hex text, or "" when it cannot be read. */
	public static String getSignature(Context context) {
		try {
			android.content.pm.Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
