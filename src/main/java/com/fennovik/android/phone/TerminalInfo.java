package com.fennovik.android.phone;

import com.fennovik.android.phone.app.AppConfig;

/** The device's description that credit requests carry: {@link com.fennovik.android.phone.app.AppConfig#getDeviceInfo()}. */
public final class TerminalInfo {
	private TerminalInfo() {
	}

	public static String get() {
		return AppConfig.getDeviceInfo();
	}

	// the older repayment pads' name
	public static String getInfo() {
		return get();
	}
}
