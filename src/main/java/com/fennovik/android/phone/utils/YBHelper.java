/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether an app is installed. */
public class YBHelper {

	public static boolean hasInstallApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException is the not-installed answer.
			return false;
		}
	}
}
