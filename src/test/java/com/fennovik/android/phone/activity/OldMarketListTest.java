/*
 * Opens market lists from HQDaPanActivity, waits for their rows and checks what they hold. Each
 * row is a String array, with the name in column 0 and the price in column 2, read through
 * stockNames. The first test sorts by a tapped column and then checks that a row tap stores the
 * stock in PrefsStore. The waits poll KdsHost in 25 ms rounds up to 1200 times. waitForRows and
 * column are also used by OldHqDetailTest.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;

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

/** The old market lists (107, 108, 201, 301, 401, 501, 502, 601) against the stand-in's quote tables. */
@RunWith(RobolectricTestRunner.class)
public class OldMarketListTest {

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

	/**
	 * Returns quietly after about 30 s even if no row came. Callers' assertions on the rows then
	 * fail.
	 */
	static void waitForRows(Activity activity, Adapter adapter) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && adapter.getCount() > 0); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Navigates with the shared PrefsStore.bundle and checks that an activity of type was started.
	 * HQBanKuaiLevel2Activity has no adapter, so its pageAdapter is waited on instead. Any other
	 * type with a null adapter fails the cast.
	 */
	static <T extends HQListActivity> T open(HQListActivity from, int index, Class<T> type) throws InterruptedException {
		from.navigate(index, PrefsStore.bundle, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened for " + index, next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		T list = Robolectric.buildActivity(type, next).setup().get();
		waitForRows(list, list.adapter != null ? list.adapter : ((HQBanKuaiLevel2Activity) list).pageAdapter);
		return list;
	}

	/**
	 * Keeps row order, so indexOf on the result gives the row position used for onItemClick.
	 */
	static List<String> column(String[][] rows, int c) {
		List<String> names = new ArrayList<String>();
		for (String[] row : rows) {
			names.add(row[c]);
		}
		return names;
	}

	@Test
	public void marketListSortsByTheTappedColumnAndARowOpensItsStock() throws Exception {
		InitActivityTest.startLoggedIn();
		HQDaPanActivity from = Robolectric.buildActivity(HQDaPanActivity.class).setup().get();
		new HQZSListActivity.HQZSMarketItemListener(from).onClick(null, 0);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HQShiChangActivity.class.getName(), next.getComponent().getClassName());
		HQShiChangActivity list = Robolectric.buildActivity(HQShiChangActivity.class, next).setup().get();
		waitForRows(list, list.adapter);
		List<String> names = column(list.stockNames, 0);
		assertTrue(names.toString(), names.containsAll(Arrays.asList("浦发银行", "贵州茅台")) && !names.contains("平安银行"));

		// the latest-price title (view id 1): descending first, then ascending
		View tab = list.findViewById(1);
		tab.performClick();
		waitFor(list, 1, 1);
		List<Double> prices = prices(list);
		for (int i = 1; i < prices.size(); i++) {
			assertTrue(prices.toString(), prices.get(i - 1) >= prices.get(i));
		}
		tab.performClick();
		waitFor(list, 1, 0);
		prices = prices(list);
		for (int i = 1; i < prices.size(); i++) {
			assertTrue(prices.toString(), prices.get(i - 1) <= prices.get(i));
		}

		// The row is looked up again because sorting moved it.
		int row = column(list.stockNames, 0).indexOf("贵州茅台");
		list.onItemClick(null, null, row, row);
		// A row tap stores the stock's code and market id, here 600519 and 2.
		assertEquals("600519", PrefsStore.sharedPrefs.getString("HQ_STOCKCODE"));
		assertEquals(2, PrefsStore.sharedPrefs.getShort("HQ_MARKETID"));
	}

	/**
	 * Unlike the other waits, this one sleeps first and does not idle the main looper. It gives up
	 * silently after 1200 rounds. Equal neighbours count as sorted; for example, [12.0, 12.0, 9.5]
	 * passes for sortOrder 1.
	 */
	static void waitFor(HQListActivity list, int sortType, int sortOrder) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			Thread.sleep(25);
			boolean quiet = KdsHost.quiet();
			List<Double> p = prices(list);
			boolean sorted = true;
			for (int k = 1; k < p.size(); k++) {
				// sortOrder 1 means descending, and any other value ascending.
				sorted &= sortOrder == 1 ? p.get(k - 1) >= p.get(k) : p.get(k - 1) <= p.get(k);
			}
			if (quiet && sorted && list.sortType == sortType && list.sortOrder == sortOrder) {
				return;
			}
		}
	}

	/**
	 * Parses column 2 of every row, so a row with non-numeric text there throws
	 * NumberFormatException.
	 */
	static List<Double> prices(HQListActivity list) {
		List<Double> p = new ArrayList<Double>();
		for (String[] row : list.stockNames) {
			p.add(Double.valueOf(row[2]));
		}
		return p;
	}

	@Test
	public void eachMarketTabShowsItsOwnRows() throws Exception {
		InitActivityTest.startLoggedIn();
		HQDaPanActivity from = Robolectric.buildActivity(HQDaPanActivity.class).setup().get();
		// Each open takes the next intent started from the same HQDaPanActivity. Index 201 must
		// give HQGangGuActivity, 401 HQQuanQiuGuZhiActivity, and so on.
		assertTrue(column(open(from, 201, HQGangGuActivity.class).stockNames, 0).contains("腾讯控股"));
		assertTrue(column(open(from, 401, HQQuanQiuGuZhiActivity.class).stockNames, 0).contains("道琼斯"));
		assertTrue(column(open(from, 601, HQWaihuiActivity.class).stockNames, 0).contains("美元人民币"));
		assertTrue(column(open(from, 301, HQQiHuoActivity.class).stockNames, 0).contains("沪深300指数期货"));
		assertTrue(column(open(from, 108, HQZZZQListActivity.class).stockNames, 0).contains("万科A"));
	}

	@Test
	public void boardGroupListsItsBoardsAndABoardItsStocks() throws Exception {
		InitActivityTest.startLoggedIn();
		HQDaPanActivity from = Robolectric.buildActivity(HQDaPanActivity.class).setup().get();
		// The board button starts HQBanKuaiLevel2Activity, with rows in rowData.
		from.findViewById(R.id.v).performClick();
		Intent group = InitActivityTest.nextStarted(from);
		assertEquals(HQBanKuaiLevel2Activity.class.getName(), group.getComponent().getClassName());
		HQBanKuaiLevel2Activity boards = Robolectric.buildActivity(HQBanKuaiLevel2Activity.class, group).setup().get();
		waitForRows(boards, boards.pageAdapter);
		List<String> names = column(boards.rowData, 0);
		assertTrue(names.toString(), names.contains("银行") && names.contains("白酒") && !names.contains("金融科技"));
		// The decor view is measured and laid out at 480 by 800 so the ListView creates its child
		// views. A child count equal to the row count shows every board on screen.
		View window = boards.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		assertEquals(names.size(), ((ListView) boards.findViewById(R.id.mD)).getChildCount());

		int row = names.indexOf("白酒");
		new HQBanKuaiLevel2Activity.Level2ItemClickListener(boards, (byte) 0).onItemClick(null, null, row, row);
		Intent next = shadowOf(boards).getNextStartedActivity();
		assertEquals(HQBanKuaiContentActivity.class.getName(), next.getComponent().getClassName());
		HQBanKuaiContentActivity members = Robolectric.buildActivity(HQBanKuaiContentActivity.class, next).setup().get();
		waitForRows(members, members.adapter);
		// The TreeSet ignores row order and duplicates. Descending order prints the two names in
		// this fixed order.
		assertEquals("[贵州茅台, 五粮液]", new TreeSet<String>(column(members.stockNames, 0)).descendingSet().toString());
	}
}
