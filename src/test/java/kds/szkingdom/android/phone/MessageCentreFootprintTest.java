/*
 * Tests the warning message centre and the footprint list against StandInServer, started once for
 * the class, reusing the view helpers of HangQingTabTest. Warnings are put in by broadcasting the
 * push library's notification intent, and footprints by writing rows through KdsMyfootprintSQLMgr.
 * The screens are then built and waited on until their texts show. setUp makes one station the
 * default for functions 201 to 204 before each test.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.OriginalContext;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import cn.jpush.android.api.JPushInterface;
import custom.szkingdom2014.android.phone.R;
import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.fennovik.android.phone.activity.hq.KdsMyfootprintActivity;
import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import standin.StandInServer;

/** The message centre (warnings pushed to the device, GPYJActivity flag 3) and the footprint list of browsed stocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MessageCentreFootprintTest {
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

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		// OriginalContext is set up before the station list is loaded from resources.
		OriginalContext.init(ctx);
		ServerInfoMgr.getInstance().loadFromResources(ctx);
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/**
	 * Broadcasts a notification-received intent carrying the alert text and a JSON extra for 平安银行
	 * (000001, market 1), then idles the main looper so receivers run before the call returns. The
	 * time string later becomes part of the warning's read-flag key.
	 */
	private static void pushWarning(String time, String text) {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_ALERT, text);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"newsType\":\"1\",\"newsTime\":\"" + time
				+ "\",\"stockName\":\"平安银行\",\"stockCode\":\"000001\",\"marketId\":\"1\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list row that shows text, as the list's item click. */
	private static Intent clickRow(Activity a, String text) {
		// Climbs from the matched text to the ListView's direct child and fires the list's item
		// click at that child's position, because the rows react to item clicks rather than to
		// view clicks.
		View row = HangQingTabTest.find(a.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView rows = (ListView) row.getParent();
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pushedWarningsShowInTheMessageCentreAndATapReadsOne() throws Exception {
		// The two warnings are two hours and one hour before now; the later one is the warning the
		// summary row shows.
		String first = String.valueOf(System.currentTimeMillis() - 7200000), second = String.valueOf(System.currentTimeMillis() - 3600000);
		pushWarning(first, "平安银行 涨到 12.00");
		pushWarning(second, "平安银行 跌到 11.00");
		// The flag goes into the static bundle before setup builds the activity.
		ViewParams.bundle.putInt("warningFlag", 3);
		GPYJActivity centre = Robolectric.buildActivity(GPYJActivity.class).setup().get();
		// The summary row shows the newest warning and an unread count of 2.
		HangQingTabTest.waitFor(centre, "消息中心", "预警提醒", "【平安银行】平安银行 跌到 11.00", "2");

		HangQingTabTest.click(centre, "预警提醒");
		HangQingTabTest.waitFor(centre, "平安银行 涨到 12.00", "平安银行 跌到 11.00");
		Intent detail = clickRow(centre, "平安银行 涨到 12.00");
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());
		List<StockCacheInfo> cached = StockCacheInfo.getCacheList();
		// The opened stock is the newest entry, at the end of the cache.
		assertEquals("000001", cached.get(cached.size() - 1).stockCode);
		// Reading the first warning stores true under its time followed by name_yj_isread.
		assertTrue(SharedPreferenceUtils.getPreference("yuJingName_data", first + "name_yj_isread", Boolean.FALSE));

		GPYJActivity again = Robolectric.buildActivity(GPYJActivity.class).setup().get();
		// A fresh centre now counts one unread warning.
		HangQingTabTest.waitFor(again, "【平安银行】平安银行 跌到 11.00", "1");
	}

	@Test
	public void footprintListsBrowsedStocksWithQuotesAndClears() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Two browsed stocks are stored directly; the screen then fetches their quotes from the
		// server.
		KdsMyfootprintSQLMgr.insertData(ctx, "600000", "浦发银行", "2");
		KdsMyfootprintSQLMgr.insertData(ctx, "000001", "平安银行", "1");
		KdsMyfootprintActivity footprint = Robolectric.buildActivity(KdsMyfootprintActivity.class).setup().get();
		HangQingTabTest.waitFor(footprint, "浦发银行", "10.33", "平安银行", "11.97");
		Intent detail = clickRow(footprint, "浦发银行");
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());

		Fragment list = footprint.getFragmentList().get(0);
		// The delete menu item goes to the list fragment; the OK button of its confirm dialog is
		// found by its text.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		Dialog confirm = ShadowDialog.getLatestDialog();
		HangQingTabTest.find(confirm.getWindow().getDecorView(), footprint.getString(R.string.kds_hq_clear_my_footprint_ok)).performClick();
		assertEquals(0, KdsMyfootprintSQLMgr.getCount(ctx));
		// The table is empty and the latest toast shows 没有足迹.
		assertEquals("没有足迹", ShadowToast.getTextOfLatestToast());
	}
}
