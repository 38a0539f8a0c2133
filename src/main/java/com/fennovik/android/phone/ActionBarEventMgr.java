package com.fennovik.android.phone;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** The action bar's right-hand buttons of the quote screens. */
public class ActionBarEventMgr {
	private static final ActionBarEventMgr instance = new ActionBarEventMgr();

	public static ActionBarEventMgr getInitialize() {
		return instance;
	}

	/** rightBar 0 shows no search button; any other value keeps it. */
	public void setOptionsMenu(SherlockFragmentActivity activity, int rightBar) {
		if (rightBar == 0 && activity != null && activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().hideSearchButton();
		}
	}
}
