/*
 * Opens the composite ranking from HomeItemListActivity with code 701 and reads the group rows of
 * HAGActivity's rankAdapter, where each child is a map with the stock name under MC. names polls
 * until the replies are in and the group's first row has changed, then returns every child's name.
 * Risers are read first, fallers after their group is expanded, and a child click is checked to
 * store its stock in PrefsStore.bundle.
 */
package com.fennovik.android.phone.zhpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.activity.HomeItemListActivity;
import com.fennovik.android.phone.activity.InitActivityTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Composite ranking (701): each group shows the first rows of the market ranked on its field; a row opens its stock. */
@RunWith(RobolectricTestRunner.class)
public class OldCompositeRankingTest {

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

	/** The group's names once its first row is no longer the one given (every group shows "--" or the last filled rows until its own arrive). */
	static List<String> names(HAGActivity page, int group, String notFirst) throws InterruptedException {
		// This runs up to 1200 rounds of 25 ms, about 30 s. On timeout it falls through and
		// returns whatever rows are shown.
		for (int i = 0; i < 1200; i++) {
			boolean quiet = KdsHost.quiet();
			Object first = ((Map) page.rankAdapter.getChild(group, 0)).get("MC");
			if (quiet && !notFirst.equals(first) && !"--".equals(first)) {
				break;
			}
			Thread.sleep(25);
		}
		List<String> out = new ArrayList<String>();
		for (int c = 0; c < page.rankAdapter.getChildrenCount(group); c++) {
			out.add(String.valueOf(((Map) page.rankAdapter.getChild(group, c)).get("MC")));
		}
		return out;
	}

	@Test
	public void risersAndFallersAreTheMarketInOppositeOrderAndARowOpensItsStock() throws Exception {
		InitActivityTest.startLoggedIn();
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(701, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HAGActivity.class.getName(), next.getComponent().getClassName());
		HAGActivity page = Robolectric.buildActivity(HAGActivity.class, next).setup().get();

		// The four named stocks fill the first rows in any order, and the fifth row stays --.
		List<String> risers = names(page, 0, "--");
		assertEquals(risers.toString(), "--", risers.get(4));
		assertTrue(risers.toString(), risers.subList(0, 4).containsAll(Arrays.asList("浦发银行", "招商银行", "中国平安", "贵州茅台")));

		// Group 1 is expanded before it is read. Its first row must differ from the risers' first,
		// because a group shows the last filled rows until its own arrive. Reversed, the fallers
		// should then equal the risers.
		page.rankListView.expandGroup(1);
		List<String> fallers = names(page, 1, risers.get(0));
		List<String> reversed = new ArrayList<String>(fallers.subList(0, 4));
		Collections.reverse(reversed);
		assertEquals(risers.subList(0, 4), reversed);

		// Clicking group 0, child 0 should store that stock's name and market 2.
		new HAGActivity.ChildClickListener(page).onChildClick(page.rankListView, null, 0, 0, 0);
		assertEquals(risers.get(0), PrefsStore.bundle.getString("HQ_STOCKNAME"));
		assertEquals(2, PrefsStore.bundle.getShort("HQ_MARKETID"));
	}
}
