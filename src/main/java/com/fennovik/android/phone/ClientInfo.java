package com.fennovik.android.phone;

import android.os.Build;

import com.fennovik.android.phone.app.AppConfig;

/** The terminal description the trade requests carry: the product and the device model. */
public final class ClientInfo {
	private ClientInfo() {
	}

	public static String get() {
		return AppConfig.productCode + "|" + Build.MODEL;
	}
}
