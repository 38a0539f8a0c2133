package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.record.BrowseRecordManager;

import java.util.TreeSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Recently browsed (102): the quotes of the stocks the detail recorded; a row opens its detail; 清除记录 empties the list. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsRecentBrowseTest {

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
	public void browsedStocksAreListedARowOpensItsDetailAndClearingEmptiesTheList() throws Exception {
		BrowseRecordManager.getInstance().clear();
		BrowseRecordManager.getInstance().record("600519", "2");
		BrowseRecordManager.getInstance().record("000001", "1");
		HQNewBrowseActivity page = (HQNewBrowseActivity) OldInfoPagesTest.open(102, HQNewBrowseActivity.class);
		OldMarketListTest.waitForRows(page, page.adapter);
		// Sorting the first column through a TreeSet and reversing it makes the check independent
		// of the order the page lists its rows in.
		assertEquals("[贵州茅台, 平安银行]", new TreeSet<String>(OldMarketListTest.column(page.stockNames, 0)).descendingSet().toString());

		// Column 1 holds the codes, so the row index is found by code rather than assumed from the
		// order the stocks were recorded.
		int row = OldMarketListTest.column(page.stockNames, 1).indexOf("600519");
		page.onItemClick(null, null, row, row);
		assertEquals("贵州茅台", PrefsStore.bundle.getString("HQ_STOCKNAME"));
		assertEquals(2, PrefsStore.bundle.getShort("HQ_MARKETID"));
		assertEquals(HQStockDataInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		new HQNewBrowseActivity.NewBrowseSecondTabListener(page).onClick(null);
		assertEquals(0, BrowseRecordManager.getInstance().getCount());
		// Idling the main looper runs the tasks still queued on the main thread, so they finish
		// inside this test.
		ShadowLooper.idleMainLooper();
	}
}
