package com.fennovik.common.android.base.stock;

import com.fennovik.common.android.base.record.BrowseRecordManager;

/** The recently browsed stocks (BrowseRecordManager) under the name the old detail gives them. */
public final class StockVisitRecorder {

	public static BrowseRecordManager getInstance() {
		return BrowseRecordManager.getInstance();
	}
}
