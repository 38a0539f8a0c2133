/*
 * Checks the menu paths of the borrowing screens without a server or login. After the start-up
 * activity is through, the borrowing home is built, its rows are tapped, and the class of each
 * started activity is compared. Robolectric records started screens without launching them, so the
 * second menu is built by hand.
 */
package com.fennovik.android.phone.jy.zrt;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_HomeActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDJRYW_HomeActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDTQGHActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDWTCDActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;

/** The borrowing home opens the agreed-borrowing menu, whose rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ZrtHomeTest {

	@Test
	public void borrowingHomeOpensTheAgreedBorrowingMenuAndEarlyRepayment() throws Exception {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Polls at most 100 times with a 50 ms sleep, about five seconds, until the host is quiet
		// and InitActivity has started its next screen; a timeout ends the loop without failing.
		for (int i = 0; i < 100 && !(KdsHost.quiet() && Shadows.shadowOf(init).peekNextStartedActivity() != null); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		JY_ZRTJR_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.hX);
		// The home lists five rows, and row 0 leads to the agreed-borrowing menu.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(JY_ZRTJR_YDJRYW_HomeActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		JY_ZRTJR_YDJRYW_HomeActivity menu = Robolectric.buildActivity(JY_ZRTJR_YDJRYW_HomeActivity.class).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.hX);
		// getNextStartedActivity removes each recorded start as it returns it, so after every tap
		// it gives the screen that tap started, here rows 4 and 5.
		rows.performItemClick(null, 4, 4);
		assertEquals(JY_ZRTJR_YDTQGHActivity.class.getName(),
				Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(null, 5, 5);
		assertEquals(JY_ZRTJR_YDWTCDActivity.class.getName(),
				Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
