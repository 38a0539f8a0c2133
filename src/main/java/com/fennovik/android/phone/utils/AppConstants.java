package com.fennovik.android.phone.utils;

/** Constants the credit pads keep a copy of. */
public final class AppConstants {
	public static final int NEW_WT = 0;
	public static final int REQUEST_CODE = -1;

	private AppConstants() {
	}
}
