package com.fennovik.android.phone.utils;

import java.util.ArrayList;
import java.util.List;

import com.fennovik.commons.lang.NumberUtils;

/**
 * A stock a list hands to the detail screen, and the shared list of them that the detail pages
 * through.
 */
public class StockCacheInfo {
	private static final List<StockCacheInfo> cacheList = new ArrayList<StockCacheInfo>();

	public String stockName;
	public String stockCode;
	public short marketId;
	public short stockType;

	public static List<StockCacheInfo> getCacheList() {
		return cacheList;
	}

	public static void clearCacheList() {
		cacheList.clear();
	}

	public static void addToCacheList(StockCacheInfo info) {
		cacheList.add(info);
	}

	/** Adds each row of datas; cols name the columns of name, code, market id and type. */
	public static void saveListToCache(String[][] datas, int[] cols) {
		saveListToCache(datas, cols, new int[] { 0, datas == null ? 0 : datas.length });
	}

	/** As above, for the rows from range[0], range[1] of them. */
	public static void saveListToCache(String[][] datas, int[] cols, int[] range) {
		if (datas == null) {
			return;
		}
		int end = Math.min(datas.length, range[0] + range[1]);
		for (int i = Math.max(0, range[0]); i < end; i++) {
			if (datas[i] == null || datas[i][cols[1]] == null) {
				continue;
			}
			StockCacheInfo info = new StockCacheInfo();
			info.stockName = datas[i][cols[0]];
			info.stockCode = datas[i][cols[1]];
			info.marketId = (short) NumberUtils.toInt(datas[i][cols[2]]);
			info.stockType = (short) NumberUtils.toInt(datas[i][cols[3]]);
			cacheList.add(info);
		}
	}
}
