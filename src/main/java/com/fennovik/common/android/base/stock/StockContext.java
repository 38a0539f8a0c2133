package com.fennovik.common.android.base.stock;

import com.fennovik.common.android.base.record.BrowseRecordManager;

/** The stock the user looks at: the one browsed last. */
public final class StockContext {
	private static final StockContext instance = new StockContext();

	private StockContext() {
	}

	public static StockContext getInstance() {
		return instance;
	}

	public String getStockCode() {
		String codes = BrowseRecordManager.getInstance().getCodes();
		return codes == null ? "" : codes.split(",")[0];
	}
}
