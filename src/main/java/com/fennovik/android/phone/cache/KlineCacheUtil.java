package com.fennovik.android.phone.cache;

/**
 * The K-line side of the chart cache: which category a K-line type falls in, and the time of the
 * last bar kept for a stock (0 = none kept, so the whole series is asked for).
 */
public class KlineCacheUtil {
	private static final KlineCacheUtil INSTANCE = new KlineCacheUtil();

	public static KlineCacheUtil getInstance() {
		return INSTANCE;
	}

	/** 0 day/week/month bars (513, 769, 1025), 1 minute bars (257 and up to 512), -1 any other. */
	public int getKlineType(short klineType) {
		if (klineType == 513 || klineType == 769 || klineType == 1025) {
			return 0;
		}
		return klineType >= 257 && klineType < 513 ? 1 : -1;
	}

	public int selLastDwtime(String stockCode, int marketId, short klineType) {
		return 0;
	}
}
