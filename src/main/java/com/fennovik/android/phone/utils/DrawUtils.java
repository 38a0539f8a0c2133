package com.fennovik.android.phone.utils;

import com.fennovik.common.protocol.util.KFloat;

/** Text forms the chart headers draw: change against a base price, and times from the quote replies. */
public class DrawUtils {
	/** The change of value against base in percent, two decimals, with its sign ("+1.25%"). */
	public static String toPercent(KFloat base, KFloat value) {
		return toPercent(base, value.toFloat());
	}

	public static String toPercent(KFloat base, float value) {
		double b = base.toDouble();
		if (b == 0) {
			return "---";
		}
		double p = (value - b) / b * 100;
		return (p > 0 ? "+" : "") + String.format("%.2f%%", p);
	}

	/** hhmm or hhmmss -> "hh:mm". */
	public static String setFloatTime(String time) {
		if (time == null || !time.matches("\\d+")) {
			return "";
		}
		if (time.length() > 4) {
			time = time.substring(0, time.length() - 2);
		}
		while (time.length() < 4) {
			time = "0" + time;
		}
		return time.substring(0, 2) + ":" + time.substring(2);
	}

	/** yyyyMMddhhmm(ss) or yyyyMMdd -> "MM-dd hh:mm" / "MM-dd"; others unchanged. */
	public static String substringDateAndTime(String dateTime) {
		if (dateTime == null || dateTime.length() < 8 || !dateTime.matches("\\d+")) {
			return dateTime == null ? "" : dateTime;
		}
		String date = dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8);
		return dateTime.length() > 8 ? date + " " + setFloatTime(dateTime.substring(8)) : date;
	}

	/** The time part of a date-time value as "hh:mm" (a plain hhmm value is taken as the time). */
	public static String substringTime(String dateTime) {
		if (dateTime == null || !dateTime.matches("\\d+")) {
			return "";
		}
		return setFloatTime(dateTime.length() > 8 ? dateTime.substring(8) : dateTime.length() <= 6 ? dateTime : "");
	}
}
