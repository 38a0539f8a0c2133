package com.fennovik.common.android.base.track;

import com.fennovik.common.android.base.record.BrowseRecordManager;

/** The recently browsed stocks under the name the newer old-detail gives them: setCurrent records the shown stock. */
public final class StockTracker {
	private static final StockTracker instance = new StockTracker();

	private StockTracker() {
	}

	public static StockTracker getInstance() {
		return instance;
	}

	public void setCurrent(String code, String market) {
		BrowseRecordManager.getInstance().record(code, market);
	}
}
