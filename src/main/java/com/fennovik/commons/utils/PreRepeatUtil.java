package com.fennovik.commons.utils;

import java.util.Map;
import java.util.WeakHashMap;

/** Lets a request for the same owner go ahead at most once in a short interval. */
public class PreRepeatUtil {
	private static final long INTERVAL_MS = 500;
	private static final Map<Object, Long> lastTimes = new WeakHashMap<Object, Long>();

	/** True, and the time noted, when the owner's last request is older than the interval. */
	public static synchronized boolean isRepeat(Object owner) {
		long now = System.currentTimeMillis();
		Long last = lastTimes.get(owner);
		if (last != null && now - last < INTERVAL_MS) {
			return false;
		}
		lastTimes.put(owner, now);
		return true;
	}
}
