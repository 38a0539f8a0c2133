package com.fennovik.android.phone.config;

import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

/** The build's platform settings (values/detail.xml): which platform layout it is and what it shows. */
public class PlatformConfig {
	public static int getCurrentPlatform() {
		return Res.getInteger(R.integer.kds_current_platform);
	}

	public static boolean isAppointedPlatform(int platform) {
		return getCurrentPlatform() == platform;
	}

	public static boolean isShowIndicator() {
		return Res.getBoolean(R.bool.kds_platform_is_show_indicator);
	}

	public static boolean isSkinType() {
		return Res.getBoolean(R.bool.kds_platform_is_skin_type);
	}
}
