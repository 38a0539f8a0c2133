/*
 * Builds the home item list, looks for the row whose HomeItem index is 21, clicks it and checks
 * that the screen started next is SHEZHIActivity.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.HomeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home entries as a list: an entry opens the screen whose own index it names. */
@RunWith(RobolectricTestRunner.class)
public class HomeItemListActivityTest {

	@Test
	public void entryOpensItsScreenByIndex() {
		HomeItemListActivity activity = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.mH);
		// Stays -1 if no row carries index 21, and the test then fails at the intent check. If
		// several rows carry it, the last one wins because the loop never stops early.
		int settings = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((HomeItem) list.getAdapter().getItem(i)).getIndex() == 21) {
				settings = i;
			}
		}
		list.performItemClick(null, settings, settings);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SHEZHIActivity.class.getName(), next.getComponent().getClassName());
	}
}
