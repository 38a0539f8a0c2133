package com.fennovik.android.phone;

import com.fennovik.android.phone.app.AppConfig;

/** The device line an order carries ({@link com.fennovik.android.phone.app.AppConfig#getDeviceInfo()}). */
public final class DeviceInfo {
	private DeviceInfo() {
	}

	public static String getInfo() {
		return AppConfig.getDeviceInfo();
	}
}
