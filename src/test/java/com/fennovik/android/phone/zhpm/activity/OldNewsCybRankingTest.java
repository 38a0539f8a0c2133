/*
 * Reaches the ChiNext ranking by opening HAGActivity with 701 and clicking its view C, then reads
 * CYBActivity's group rows. Each child there is a map with the name under MC and a PHZD value. The
 * test expects one named row and four -- rows in group 0, the same names in group 2 with a
 * different PHZD, and a child click that stores the name in PrefsStore.bundle.
 */
package com.fennovik.android.phone.zhpm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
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

/** ChiNext composite ranking (705), opened by the ranking screen's ChiNext button: each group its ranking, a row opens its stock. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsCybRankingTest {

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

	static List<String> names(CYBActivity page, int group, String notFirst) throws InterruptedException {
		// This polls up to 1200 times 25 ms, about 30 s, until no reply is in flight and the first
		// row's MC is neither notFirst nor --. On timeout it returns the rows as they stand.
		for (int i = 0; i < 1200; i++) {
			boolean quiet = KdsHost.quiet();
			Object first = ((Map) page.adapter.getChild(group, 0)).get("MC");
			if (quiet && !notFirst.equals(first) && !"--".equals(first)) {
				break;
			}
			Thread.sleep(25);
		}
		List<String> out = new ArrayList<String>();
		for (int c = 0; c < page.adapter.getChildrenCount(group); c++) {
			out.add(String.valueOf(((Map) page.adapter.getChild(group, c)).get("MC")));
		}
		return out;
	}

	@Test
	public void chiNextButtonOpensItsRankingOfTheChiNextSharesAndARowOpensItsStock() throws Exception {
		InitActivityTest.startLoggedIn();
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(701, null, -1, false);
		HAGActivity ranking = Robolectric.buildActivity(HAGActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ranking.findViewById(R.id.C).performClick();
		Intent next = shadowOf(ranking).getNextStartedActivity();
		assertEquals(CYBActivity.class.getName(), next.getComponent().getClassName());
		CYBActivity page = Robolectric.buildActivity(CYBActivity.class, next).setup().get();

		List<String> risers = names(page, 0, "--");
		assertEquals(Arrays.asList("宁德时代", "--", "--", "--", "--"), risers);
		assertEquals("2.04", ((Map) page.adapter.getChild(0, 0)).get("PHZD"));
		page.listView.expandGroup(2);
		// No name equals x, so the wait rests only on the replies and on the first row leaving --.
		// Group 2 should list the same names, with PHZD 3.46 where group 0 had 2.04.
		assertEquals(risers, names(page, 2, "x"));
		assertEquals("3.46", ((Map) page.adapter.getChild(2, 0)).get("PHZD"));

		// Group 0, child 0 should store that stock's name.
		new CYBActivity.ChildClickHandler(page).onChildClick(page.listView, null, 0, 0, 0);
		assertEquals(risers.get(0), PrefsStore.bundle.getString("HQ_STOCKNAME"));
	}
}
