package com.fennovik.android.phone.data;

import com.fennovik.common.protocol.hq.HQFSZHProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The minute charts the old detail has received, per stock: the detail asks only for the minutes
 * after the last one it holds, and a reply for those is joined to the held chart.
 */
public final class MinuteCache {
	private static final MinuteCache instance = new MinuteCache();
	private static final Map<String, HQFSZHProtocol> charts = new HashMap<String, HQFSZHProtocol>();

	private MinuteCache() {
	}

	public static MinuteCache getInstance() {
		return instance;
	}

	/** The time (hhmm) of the last minute held for the stock, 0 when none is. */
	public static synchronized int getLastTime(String code, int marketId) {
		HQFSZHProtocol p = charts.get(code + "|" + marketId);
		return p == null || p.resp_wFSDataCount == 0 ? 0 : p.resp_dwTime_s[p.resp_wFSDataCount - 1];
	}

	/**
	 * Keeps the reply: a reply for the minutes after a held one (req_dwTime > 0, same day) adds them to
	 * the held chart, any other replaces it. Returns the whole chart.
	 */
	public static synchronized HQFSZHProtocol put(HQFSZHProtocol p) {
		String key = p.resp_pszCode + "|" + p.resp_wMarketID;
		HQFSZHProtocol held = charts.get(key);
		if (held != null && p.req_dwTime > 0 && held.resp_dwDate == p.resp_dwDate) {
			int keep = 0;
			while (keep < held.resp_wFSDataCount && held.resp_dwTime_s[keep] <= p.req_dwTime) {
				keep++;
			}
			p.resp_dwTime_s = SeriesJoin.join(held.resp_dwTime_s, keep, p.resp_dwTime_s);
			p.resp_nZjcj_s = SeriesJoin.join(held.resp_nZjcj_s, keep, p.resp_nZjcj_s);
			p.resp_nCjss_s = SeriesJoin.join(held.resp_nCjss_s, keep, p.resp_nCjss_s);
			p.resp_nZdf_s = SeriesJoin.join(held.resp_nZdf_s, keep, p.resp_nZdf_s);
			p.resp_wFSDataCount = (short) p.resp_dwTime_s.length;
		}
		charts.put(key, p);
		return p;
	}

	public static synchronized void clear() {
		charts.clear();
	}
}
