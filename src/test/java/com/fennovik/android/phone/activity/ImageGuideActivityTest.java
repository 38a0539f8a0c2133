/*
 * Sets the first-run help flag, starts InitActivity and waits with InitActivityTest.nextStarted
 * for the intent it fires. It then builds that intent's class as an ImageGuideActivity. The test
 * checks the three page dots, that a gallery selection reaches selectedPosition once the looper
 * idles, and that clicking the last image stores 0 under key_help_on_first.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.android.base.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Operation guide: the first start opens it; the last image ends it for the next start. */
@RunWith(RobolectricTestRunner.class)
public class ImageGuideActivityTest {

	@Test
	public void firstStartShowsTheGuideUntilItsLastImage() throws Exception {
		AppConfig.setHelpFirst(true);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent guide = InitActivityTest.nextStarted(init);
		assertNotNull(guide);

		// The class named in the intent is loaded by name and narrowed with asSubclass, so any
		// subclass of ImageGuideActivity passes here. A class outside that type throws
		// ClassCastException.
		ImageGuideActivity activity = (ImageGuideActivity) Robolectric
				.buildActivity(Class.forName(guide.getComponent().getClassName()).asSubclass(ImageGuideActivity.class), guide)
				.setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.guide_gallery);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.guide_dot_layout);
		assertEquals(3, dots.getChildCount());

		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.selectedPosition);

		// Position 2 is the last of the three images. The default given to SharedPrefs.get is 1,
		// so reading 0 shows the click wrote the value.
		gallery.performItemClick(null, 2, 2);
		assertEquals(0, SharedPrefs.get("user_data", "key_help_on_first", Integer.valueOf(1)));
	}
}
