package com.fennovik.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatrueUtils {

	/** The app's first signing certificate as hex text, or "" when it cannot be read. */
	public static String getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
