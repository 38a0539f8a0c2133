package com.fennovik.android.phone.data;

import com.fennovik.common.protocol.hq.HQKXProtocol;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The K-lines the old detail has received, per stock and period: the detail asks for the bars from
 * the last one it holds on, and the reply replaces the held bars from its first bar on.
 */
public final class KLineCache {
	private static final KLineCache instance = new KLineCache();
	private static final Map<String, HQKXProtocol> lines = new HashMap<String, HQKXProtocol>();

	private KLineCache() {
	}

	public static KLineCache getInstance() {
		return instance;
	}

	/** 0 for minute bars (5/15/30/60), 1 for day, week and month bars. */
	public static int getCycleKind(short period) {
		return period == 257 || period == 259 || period == 262 || period == 268 ? 0 : 1;
	}

	/** The time of the last bar held (0 for day bars, which carry none), 0 when none is held. */
	public static synchronized int getLastTime(String code, int marketId, short period) {
		HQKXProtocol p = lines.get(code + "|" + marketId + "|" + period);
		if (p == null || p.resp_wKXDataCount == 0) {
			return 0;
		}
		return p.resp_dwTime_s[p.resp_wKXDataCount - 1];
	}

	/** Keeps the reply for the period, joined after the held bars older than its first; returns all bars. */
	public static synchronized HQKXProtocol put(HQKXProtocol p, short period) {
		String key = p.resp_pszCode + "|" + p.resp_wMarketID + "|" + period;
		HQKXProtocol held = lines.get(key);
		if (held != null && p.resp_wKXDataCount > 0 && (p.req_dwDate != 0 || p.req_dwTime != 0)) {
			long first = stamp(p, 0);
			int keep = 0;
			while (keep < held.resp_wKXDataCount && stamp(held, keep) < first) {
				keep++;
			}
			try {
				for (Field f : HQKXProtocol.class.getFields()) {
					if (f.getType() == int[].class && f.getName().startsWith("resp_")) {
						f.set(p, SeriesJoin.join((int[]) f.get(held), keep, (int[]) f.get(p)));
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			p.resp_wKXDataCount = (short) p.resp_dwDate_s.length;
		}
		lines.put(key, p);
		if (p.resp_wKXDataCount > 0) {
			DateCache.lastDate = p.resp_dwDate_s[p.resp_wKXDataCount - 1];
		}
		return p;
	}

	private static long stamp(HQKXProtocol p, int i) {
		return p.resp_dwDate_s[i] * 10000L + p.resp_dwTime_s[i];
	}

	public static synchronized void clear() {
		lines.clear();
	}
}
