package com.fennovik.android.phone.utils;

/** Constants the trade pads share. */
public final class AppConstants {
	/** The request code the pads start their pickers with. */
	public static final int REQUEST_CODE = 1;

	private AppConstants() {
	}
}
