package com.fennovik.common.android.base.store;

import com.fennovik.common.android.base.history.StockHistory;

/** The repo order pad's remembered codes: the same list as {@link StockHistory}. */
public final class RepoCodeStore {
	private static final RepoCodeStore INSTANCE = new RepoCodeStore();

	public static RepoCodeStore getInstance() {
		return INSTANCE;
	}

	public boolean contains(String code) {
		return StockHistory.getInstance().contains(code);
	}

	public void add(String code) {
		StockHistory.getInstance().add(code);
	}
}
