/*
 * Drives the tab editor: it builds the activity, lays out its TouchInterceptor list by hand, and
 * presses on the first row then releases over the third. It then leaves with the back key and
 * checks the order HomeDataSource reports. The order of steps matters. Layout has to come before
 * the rows are read, and the main looper must idle after onBackKey so that work queued by leaving
 * the editor runs before the check.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.HomeDataSource;
import com.fennovik.android.phone.widget.TouchInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Edit home tabs: a tab dragged onto another place keeps that order once the editor is left. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditTabActivityTest {

	@Test
	public void draggedTabOrderIsSavedOnBack() {
		HomeEditTabActivity activity = Robolectric.buildActivity(HomeEditTabActivity.class).setup().get();
		TouchInterceptor list = (TouchInterceptor) activity.findViewById(R.id.ps);
		// An exact 480 by 800 measure and layout give the rows real positions, which getChildAt
		// and getTop below rely on.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getAdapter().getCount());

		View first = list.getChildAt(0);
		View third = list.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// The press lands one pixel inside the first row and the release one pixel inside the
		// third, so the drag goes from position 0 to position 2 with no move events in between.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 1, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, third.getTop() + 1, 0));
		activity.onBackKey();
		ShadowLooper.idleMainLooper();

		// Row 1 of the array getCustomTabs returns is the row compared; the three tags expected
		// are the order after the drag.
		assertArrayEquals(new String[] { "TAB_HOME_ZIXUAN", "TAB_HOME_ZIXUN", "TAB_HOME_DAOHANG" },
				HomeDataSource.getCustomTabs()[1]);
	}
}
