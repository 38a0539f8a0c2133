package com.fennovik.common.android.base.record;

import java.util.ArrayList;
import java.util.List;

/** The stocks the user opened last (the old detail records each), newest first, at most MAX. */
public class BrowseRecordManager {
	public static final int MAX = 50;
	private static final BrowseRecordManager instance = new BrowseRecordManager();
	private final List<String[]> records = new ArrayList<String[]>();

	protected BrowseRecordManager() {
	}

	public static BrowseRecordManager getInstance() {
		return instance;
	}

	/** Puts the stock first (once). */
	public synchronized void record(String code, String market) {
		if (code == null || code.length() == 0) {
			return;
		}
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i)[0].equals(code)) {
				records.remove(i);
			}
		}
		records.add(0, new String[] { code, market });
		while (records.size() > MAX) {
			records.remove(records.size() - 1);
		}
	}

	public synchronized int getCount() {
		return records.size();
	}

	/** The codes, comma separated, newest first. */
	public synchronized String getCodes() {
		return join(0);
	}

	/** Their markets in the same order. */
	public synchronized String getMarkets() {
		return join(1);
	}

	public synchronized void clear() {
		records.clear();
	}

	private String join(int column) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : records) {
			sb.append(sb.length() > 0 ? "," : "").append(r[column]);
		}
		return sb.toString();
	}
}
