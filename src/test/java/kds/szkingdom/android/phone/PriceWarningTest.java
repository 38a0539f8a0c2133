/*
 * Exercises the price-warning screen GPYJActivity for a signed-in user, where warningFlag chooses
 * the setting screen (1) or the warning list (2). open() passes the stock through the static
 * ViewParams.bundle instead of an Intent, so each screen built after a call reads the same values
 * until they are overwritten. Tests seed the user-stock table, switch warnings on, fill in
 * amounts, and press finish through submit(), which waits for the success toast. A saved warning
 * shows up as column 6 of the user-stock rows and as a row of the list screen; tapRow() reopens a
 * row in the setting screen, and an @After hook drains pending replies.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.common.android.base.OriginalContext;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.framework.view.KdsSlipButton;

import custom.szkingdom2014.android.phone.R;
import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Price warnings (GPYJActivity flag 1 sets, flag 2 lists) for a signed-in user, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PriceWarningTest {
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
		// The application context is handed to OriginalContext before the stations are loaded and
		// any screen opens.
		OriginalContext.init(ctx);
		ServerInfoMgr.getInstance().loadFromResources(ctx);
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
		// Set in every setUp, so each test starts with the same account.
		KdsUserAccount.setUsername("13800138000");
	}

	/**
	 * Writes code 600036, market 2, type 1 and the flag into the static bundle, then builds a
	 * fresh GPYJActivity that reads them. Because the bundle is static, values from an earlier
	 * call stay unless they are replaced.
	 */
	private static GPYJActivity open(int flag) {
		ViewParams.bundle.putString("HQ_STOCKCODE", "600036");
		ViewParams.bundle.putInt("HQ_MARKETID", 2);
		ViewParams.bundle.putString("HQ_STOCKTYPE", "1");
		ViewParams.bundle.putInt("warningFlag", flag);
		return Robolectric.buildActivity(GPYJActivity.class).setup().get();
	}

	@Test
	public void setThenListWarnings() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Seeds one user-stock row for 600036 in market 2. Its column 6 reads "0" until a warning
		// marks the row.
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		GPYJActivity set = open(1);
		HangQingTabTest.waitFor(set, "提醒设置", "招商银行(600036)", "41.02");

		((KdsSlipButton) set.findViewById(R.id.ksb_slipButton1)).setChecked(true);
		// Finishing with switch 1 on but its field empty is refused, and the latest toast asks for
		// a value.
		set.findViewById(R.id.iv_right_finish).performClick();
		assertEquals("已打开的提醒请填写数值", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.et_shares_rise_up)).setText("45.00");
		((KdsSlipButton) set.findViewById(R.id.ksb_slipButton3)).setChecked(true);
		((EditText) set.findViewById(R.id.et_day_rise)).setText("5");
		set.findViewById(R.id.iv_right_finish).performClick();
		// Polls up to 100 times until KdsHost is quiet and the row's column 6 is "1". The loop
		// does not fail on its own; the assert after it does.
		for (int i = 0; i < 100 && !(KdsHost.quiet() && "1".equals(UserStockSQLMgr.queryUserStockDataToListInvert(ctx)[0][6])); i++) {
			HangQingTabTest.waitFor(set);
			Thread.sleep(20);
		}
		assertEquals("1", UserStockSQLMgr.queryUserStockDataToListInvert(ctx)[0][6]);

		GPYJActivity list = open(2);
		// The list shows one line per switched-on warning: the rise to 45.00, and the day change
		// of 5, printed as 5.00%.
		HangQingTabTest.waitFor(list, "我的提醒", "600036", "招商银行 股价涨到45.00", "招商银行 日涨幅超过5.00%");
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_my_warning_info)).getAdapter().getCount());
		// Reopening the first row must bring back both stored values and the switch that was on.
		GPYJActivity edit = tapRow(list);
		assertEquals("45.00", ((EditText) edit.findViewById(R.id.et_shares_rise_up)).getText().toString());
		assertEquals("5", ((EditText) edit.findViewById(R.id.et_day_rise)).getText().toString());
		assertTrue(((KdsSlipButton) edit.findViewById(R.id.ksb_slipButton1)).isChecked());
		((EditText) edit.findViewById(R.id.et_shares_rise_up)).setText("46.00");
		// Changing the price to 46.00 and submitting replaces the stored value, as the reopened
		// list shows.
		submit(edit);
		list = open(2);
		HangQingTabTest.waitFor(list, "招商银行 股价涨到46.00", "招商银行 日涨幅超过5.00%");

		// Turning both switches off and submitting removes both warnings.
		GPYJActivity delete = tapRow(list);
		((KdsSlipButton) delete.findViewById(R.id.ksb_slipButton1)).setChecked(false);
		((KdsSlipButton) delete.findViewById(R.id.ksb_slipButton3)).setChecked(false);
		submit(delete);
		list = open(2);
		HangQingTabTest.waitFor(list, "我的提醒");
		// The title appears before the list's data arrive, so pending replies are drained before
		// the rows are counted.
		KdsHost.awaitReplies();
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_my_warning_info)).getAdapter().getCount());
	}

	/** A warning set for 600036 of market 2 marks that row only, not a row of the same code in market 1. */
	@Test
	public void warningMarksOnlyItsMarketsRow() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Two rows share code 600036: this one in market 1 with an empty name, the next one in
		// market 2.
		UserStockSQLMgr.insertData(ctx, "", "600036", "1", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		GPYJActivity set = open(1);
		HangQingTabTest.waitFor(set, "提醒设置", "招商银行(600036)", "41.02");
		((KdsSlipButton) set.findViewById(R.id.ksb_slipButton1)).setChecked(true);
		((EditText) set.findViewById(R.id.et_shares_rise_up)).setText("45.00");
		submit(set);
		// The query lists the later insert first, so rows[0] is the market-2 row that gets marked
		// and rows[1] is the market-1 row that stays "0".
		String[][] rows = UserStockSQLMgr.queryUserStockDataToListInvert(ctx);
		assertEquals("1", rows[0][6]);
		assertEquals("0", rows[1][6]);
	}

	/** Leaving the setting screen as soon as the warning is set: the screen's delayed close then finds no activity. */
	@Test
	public void leaveRightAfterSettingAWarning() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		ViewParams.bundle.putString("HQ_STOCKCODE", "600036");
		ViewParams.bundle.putInt("HQ_MARKETID", 2);
		ViewParams.bundle.putString("HQ_STOCKTYPE", "1");
		ViewParams.bundle.putInt("warningFlag", 1);
		// The controller is kept so the activity can be taken through pause, stop and destroy by
		// hand.
		ActivityController<GPYJActivity> controller = Robolectric.buildActivity(GPYJActivity.class).setup();
		GPYJActivity set = controller.get();
		HangQingTabTest.waitFor(set, "提醒设置", "招商银行(600036)", "41.02");
		((KdsSlipButton) set.findViewById(R.id.ksb_slipButton1)).setChecked(true);
		((EditText) set.findViewById(R.id.et_shares_rise_up)).setText("45.00");
		submit(set);
		// The screen is finished and destroyed right after the success toast, before the main
		// looper's queued tasks have run.
		set.finish();
		controller.pause().stop().destroy();
		// the close the reply scheduled runs now, with the screen gone
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Reaching this assert means the delayed close ran against a destroyed screen without
		// throwing.
		assertTrue(set.isDestroyed());
	}

	/** Taps the screen's finish button and waits for the warnings to be set. */
	private static void submit(GPYJActivity set) throws Exception {
		// Clears old toasts, so a success toast from an earlier submit cannot end the wait.
		ShadowToast.reset();
		set.findViewById(R.id.iv_right_finish).performClick();
		// Up to 500 rounds of 20 ms; a timeout is turned into a failure by the assert that
		// follows.
		for (int i = 0; i < 500 && !"预警设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			HangQingTabTest.waitFor(set);
			Thread.sleep(20);
		}
		assertEquals("预警设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the first row of the warning list and opens the setting screen it starts. */
	private static GPYJActivity tapRow(GPYJActivity list) throws Exception {
		((ListView) list.findViewById(R.id.lv_my_warning_info)).performItemClick(null, 0, 0);
		// Under Robolectric the row click only records the Intent, so the setting screen is built
		// from it here.
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(GPYJActivity.class.getName(), edit.getComponent().getClassName());
		GPYJActivity set = Robolectric.buildActivity(GPYJActivity.class, edit).setup().get();
		// Waits for the screen title and the stock's name(code) line before the caller reads the
		// fields.
		HangQingTabTest.waitFor(set, "提醒设置", "招商银行(600036)");
		return set;
	}
}
