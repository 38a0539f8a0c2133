package com.fennovik.android.phone.cache;

/** The minute-chart side of the chart cache: the time of the last minute kept for a stock (0 = none). */
public class MinuteCacheUtil {
	private static final MinuteCacheUtil INSTANCE = new MinuteCacheUtil();

	public static MinuteCacheUtil getInstance() {
		return INSTANCE;
	}

	public int selLastDwtime(String stockCode, int marketId) {
		return 0;
	}
}
