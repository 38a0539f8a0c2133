package com.fennovik.android.phone.utils;

/** Constants the trade and credit pads share. */
public final class AppConstants {
	public static final int NEW_WT = 0;
	/** The request code the pads start their pickers with. */
	public static final int REQUEST_CODE = 1;

	private AppConstants() {
	}
}
