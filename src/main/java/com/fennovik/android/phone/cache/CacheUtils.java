package com.fennovik.android.phone.cache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates for incremental chart requests. */
public class CacheUtils {
	/** Today as yyyyMMdd. */
	public static int getServerDate() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}
}
