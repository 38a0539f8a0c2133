package com.fennovik.commons.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDateString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String format_YYYY_MM_DD(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String format_HH_MM_SS(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	public static String format_YYYY_MM_DD_HH_MM(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public static String format_YYYYMMDDHHMMSS(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** null when the text is not a yyyyMMdd date. */
	public static Date parse_YYYYMMDD(String str) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A yyyyMMdd date (the old trade screens' form). */
	public static Date parseDate(String str) {
		return parse_YYYYMMDD(str);
	}

	/** A yyyyMMdd date; null when the text is not one. */
	public static Date parse(String str) {
		return parse_YYYYMMDD(str);
	}

	/** The date as yyyyMMdd. */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/** The date and time as yyyyMMddHHmm. */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmm").format(date);
	}
}
