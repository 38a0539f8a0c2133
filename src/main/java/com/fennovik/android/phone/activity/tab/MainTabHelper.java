/*
 * Adds the two new-share query tabs to the given TabHost and selects the first one.
 */
package com.fennovik.android.phone.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.fennovik.android.phone.jy.activity.JYPHCXActivity;
import com.fennovik.android.phone.jy.activity.JYZQCXActivity;

/** Fills the new-share tab host: allotment numbers (TAB_PHCX) and allotment results (TAB_ZQCX). */
public final class MainTabHelper {
	private static final MainTabHelper instance = new MainTabHelper();

	private MainTabHelper() {
	}

	public static MainTabHelper getInstance() {
		return instance;
	}

	public void setupTabs(Activity activity, TabHost tabHost) {
		// The tags and screens arrays are parallel: index i pairs tag i with screen i, so index 1
		// joins TAB_ZQCX to JYZQCXActivity. Keep both arrays the same length and in the same
		// order.
		String[] tags = { "TAB_PHCX", "TAB_ZQCX" };
		Class<?>[] screens = { JYPHCXActivity.class, JYZQCXActivity.class };
		for (int i = 0; i < tags.length; i++) {
			// Each tag also serves as the tab's indicator label.
			tabHost.addTab(tabHost.newTabSpec(tags[i]).setIndicator(tags[i]).setContent(new Intent(activity, screens[i])));
		}
		// Index 0 is TAB_PHCX, the allotment numbers tab.
		tabHost.setCurrentTab(0);
	}
}
