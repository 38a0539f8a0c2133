/*
 * Adds the four bank-transfer tabs to the given TabHost in a fixed order and selects the first.
 */
package com.fennovik.android.phone.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.fennovik.android.phone.jy.activity.JYYHYEActivity;
import com.fennovik.android.phone.jy.activity.JYYZZActivity;
import com.fennovik.android.phone.jy.activity.JYZZCXActivity;
import com.fennovik.android.phone.jy.activity.JYZZYActivity;

/** Fills the bank transfer tab host: bank to securities, securities to bank, transfer list, bank balance. */
public final class SubTabHelper {
	private static final SubTabHelper instance = new SubTabHelper();

	private SubTabHelper() {
	}

	public static SubTabHelper getInstance() {
		return instance;
	}

	public void setupTabs(Activity activity, TabHost tabHost) {
		// The tags must line up one-to-one with the screens below. Index 2, TAB_ZZCX, opens
		// JYZZCXActivity.
		String[] tags = { "TAB_YZZ", "TAB_ZZY", "TAB_ZZCX", "TAB_YHYE" };
		// Adding a screen means adding its tag at the same index. A shorter screens array would
		// throw inside the loop.
		Class<?>[] screens = { JYYZZActivity.class, JYZZYActivity.class, JYZZCXActivity.class, JYYHYEActivity.class };
		for (int i = 0; i < tags.length; i++) {
			// Each tab launches its activity by intent, with the tag as its label.
			tabHost.addTab(tabHost.newTabSpec(tags[i]).setIndicator(tags[i]).setContent(new Intent(activity, screens[i])));
		}
		// Opens on TAB_YZZ, the bank-to-securities transfer.
		tabHost.setCurrentTab(0);
	}
}
