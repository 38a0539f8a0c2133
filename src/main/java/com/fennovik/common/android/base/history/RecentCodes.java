package com.fennovik.common.android.base.history;

/** The pledge-out pad's remembered codes: the same list as {@link StockHistory}. */
public final class RecentCodes {
	private static final RecentCodes instance = new RecentCodes();

	private RecentCodes() {
	}

	public static RecentCodes getInstance() {
		return instance;
	}

	public boolean contains(String code) {
		return StockHistory.getInstance().contains(code);
	}

	public void add(String code) {
		StockHistory.getInstance().add(code);
	}
}
