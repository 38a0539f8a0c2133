package com.fennovik.android.phone.data;

/** The date of the last K-line bar the old detail received (KLineCache keeps it). */
public final class DateCache {
	static int lastDate;

	private DateCache() {
	}

	public static int getLastDate() {
		return lastDate;
	}
}
