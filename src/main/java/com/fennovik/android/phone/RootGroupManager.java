package com.fennovik.android.phone;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** The screens opened in the trade session: cleared when a new login starts, the session's idle time started after it. */
public final class RootGroupManager {
	private static final RootGroupManager instance = new RootGroupManager();

	private RootGroupManager() {
	}

	public static RootGroupManager getInstance() {
		return instance;
	}

	public static void clear() {
		KActivityMgr.clearHistory();
	}

	public void refresh() {
		AdviserUtil.refresh();
	}
}
