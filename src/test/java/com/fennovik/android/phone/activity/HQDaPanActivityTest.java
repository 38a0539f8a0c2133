/*
 * Runs the index list end to end under Robolectric against a test server started once for the
 * class. The test logs in, navigates from the home item list and checks which screen is started.
 * It then builds that screen from the same intent, waits for its replies, and checks the rows and
 * what a tap stores for the detail screen.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennovik.android.phone.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Market lists: the index list (106) opens by its index, shows the indices of the stand-in, and a row hands its stock (code, market) to the detail. */
@RunWith(RobolectricTestRunner.class)
public class HQDaPanActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Replies still on their way run within the test that asked for them. */
	@After
	public void awaitReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	@Test
	public void indexListShowsIndicesAndARowOpensItsStock() throws Exception {
		InitActivityTest.startLoggedIn();
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(106, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HQDaPanActivity.class.getName(), next.getComponent().getClassName());

		HQDaPanActivity list = Robolectric.buildActivity(HQDaPanActivity.class, next).setup().get();
		// Polls up to 1200 times at 25 ms each, about 30 seconds, running queued main-thread work
		// every time, until KdsHost reports quiet and the adapter has at least one row.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && list.adapter.getCount() > 0); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		List<String> names = new ArrayList<String>();
		for (String[] row : list.stockNames) {
			names.add(row[0]);
		}
		assertTrue(names.toString(), names.contains("上证指数") && names.contains("恒生指数"));
		// The count the screen reports must match the number of rows it actually holds.
		assertEquals(names.size(), list.totalCount);

		int row = names.indexOf("上证指数");
		// The row index is passed as both position and id.
		list.onItemClick(null, null, row, row);
		// The tap stores the row's code, column 1 of that row, in PrefsStore.bundle.
		assertEquals(list.stockNames[row][1], PrefsStore.bundle.getString("HQ_STOCKCODE"));
		assertEquals(2, PrefsStore.bundle.getShort("HQ_MARKETID"));
	}
}
