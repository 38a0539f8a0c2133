package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.userstock.DataVersion;
import com.fennovik.common.android.base.stock.StockDataMgr;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.OldFrameData;

/** My stocks (100, edit 101): a logged-in user's list is downloaded from the portal, its quotes fill the table and a row opens its stock; an edited list is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class OldUserStockTest {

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
	public void userListIsDownloadedAndShownWithQuotes() throws Exception {
		InitActivityTest.startLoggedIn();
		UserSession.setUserName("zhang");
		// Each entry holds comma-separated codes, their market ids in the same order, and a
		// version string.
		OldFrameData.userStocks.put("zhang", new String[] { "600519,300750", "2,1", "20261214090000" });
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(100, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(UserStockActivity.class.getName(), next.getComponent().getClassName());

		UserStockActivity list = Robolectric.buildActivity(UserStockActivity.class, next).setup().get();
		OldMarketListTest.waitForRows(list, list.adapter);
		// The names go through a TreeSet, so the check ignores row order.
		assertEquals("[宁德时代, 贵州茅台]", new TreeSet<String>(OldMarketListTest.column(list.stockNames, 0)).toString());
		// The downloaded version string becomes the local data version.
		assertEquals("20261214090000", DataVersion.getLocalVersion());

		int row = OldMarketListTest.column(list.stockNames, 0).indexOf("宁德时代");
		// The row is found by name, and clicking it must put that stock's code and market id,
		// paired as in the portal entry, into the bundle.
		list.onItemClick(null, null, row, row);
		assertEquals("300750", PrefsStore.bundle.getString("HQ_STOCKCODE"));
		assertEquals(1, PrefsStore.bundle.getShort("HQ_MARKETID"));
	}

	/** The editor's row text: the code, and its name once the quotes have answered. */
	private static String editRow(UserStockEditActivity edit, int row) {
		// Builds the row view without a parent and reads its first child's text, which the poll
		// below uses to tell when the names have arrived.
		return ((TextView) ((ViewGroup) edit.stockAdapter.getView(row, null, null)).getChildAt(0)).getText().toString();
	}

	@Test
	public void editedListIsKeptAndUploadedByTheList() throws Exception {
		InitActivityTest.startLoggedIn();
		UserSession.setUserName("li");
		OldFrameData.userStocks.put("li", new String[] { "600000,000001,600519", "2,1,2", "20261214090000" });
		StockDataMgr.getInstance()
				.setStocks(Arrays.asList("600000", "000001", "600519"));
		DataVersion.setServerVersion("20261214090000");

		UserStockEditActivity edit = Robolectric.buildActivity(UserStockEditActivity.class).setup().get();
		// Polls every 25 ms, idling the main looper each time so posted reply handlers run, until
		// KdsHost is quiet and row 0 shows its name. It gives up after 1200 tries, and the
		// assertion then reports the row.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && editRow(edit, 0).endsWith("浦发银行")); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("600000  浦发银行", editRow(edit, 0));
		// Dragging row 2 to the top gives 600519, 600000, 000001. The button in the row now at
		// index 2 then removes 000001, as the saved list below shows.
		new UserStockEditActivity.StockDropListener(edit).drag(2, 0);
		((ViewGroup) edit.stockAdapter.getView(2, null, null)).getChildAt(1).performClick();
		// R.id.y saves the edit behind a confirm dialog, and idling the looper lets the save
		// finish before StockDataMgr is read.
		edit.findViewById(R.id.y).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[600519, 600000]", StockDataMgr.getInstance().getStocks().toString());

		UserStockActivity list = Robolectric.buildActivity(UserStockActivity.class).setup().get();
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && "600519,600000".equals(OldFrameData.userStocks.get("li")[0])); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("600519,600000", OldFrameData.userStocks.get("li")[0]);
		OldMarketListTest.waitForRows(list, list.adapter);
		// The quotes for the two remaining codes fill the table, and names sorted by the TreeSet
		// are compared.
		assertEquals("[浦发银行, 贵州茅台]", new TreeSet<String>(OldMarketListTest.column(list.stockNames, 0)).toString());
	}
}
