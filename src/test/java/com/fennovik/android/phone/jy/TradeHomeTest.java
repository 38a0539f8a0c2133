/*
 * Robolectric tests that tap the trade home screens and check which activity each tap starts, by
 * reading started intents from the shadow activity and the values the screens leave in PrefsStore.
 * StandInServer runs once for the class. Before each test InitActivity has started its next screen
 * and slot 1 of AppContext holds a TradeData session for account 10001. next removes and returns
 * the latest start, while started first waits for one to appear. One test instead logs in through
 * TradeLoginTest.fill and builds the list home from the intent the login started.
 */
package com.fennovik.android.phone.jy;

import static com.fennovik.android.phone.jy.TradeQueryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.SHEZHIActivity;
import com.fennovik.android.phone.jj.activity.FundDaTiActivity;
import com.fennovik.android.phone.jj.activity.FundHBHomeActivity;
import com.fennovik.android.phone.jj.activity.FundHomeActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundCNHomeActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundLCHomeActivity;
import com.fennovik.android.phone.jy.activity.JYCCCXActivity;
import com.fennovik.android.phone.jy.activity.JYDZHTHomeActivity;
import com.fennovik.android.phone.jy.activity.JYFXJSSActivity;
import com.fennovik.android.phone.jy.activity.JYHomeActivity;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.JYLoginActivity;
import com.fennovik.android.phone.jy.activity.JYMoreActivity;
import com.fennovik.android.phone.jy.activity.JYTSXYLBCXActivity;
import com.fennovik.android.phone.jy.activity.JYTradeActivity;
import com.fennovik.android.phone.jy.activity.JYWTCDActivity;
import com.fennovik.android.phone.jy.activity.JYXGMMActivity;
import com.fennovik.android.phone.jy.activity.JYXGPHTabActivity;
import com.fennovik.android.phone.jy.activity.JYZQHGHomeActivity;
import com.fennovik.android.phone.jy.activity.JY_BJZR_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_SJML_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_YZZZ_HomeActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_LoginActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_Activity;
import com.fennovik.android.phone.jy.qzxq.activity.JY_QZXQ_Activity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_HomeActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_HomeActivity;
import com.fennovik.android.phone.sgb.ShenGouBaoHomeActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.trade.BankQueryMsg;
import com.fennovik.common.data.state.DialogState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's trade homes: the list home and the grid home open the trade screens of their rows. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {

	/**
	 * The server runs from the first test to the last, and this class never calls TradeData.reset
	 * between tests.
	 */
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
	public void loggedIn() throws InterruptedException {
		// The preference is written before InitActivity is built, and the wait lasts until
		// InitActivity has started its next screen, so its start-up is over before the session is
		// filled in.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// The session comes straight from TradeData.login, so no login screen runs; account 10001
		// with password 111111 is the account later checks read back.
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call reads a different start;
	 * if nothing was started it returns null and getComponent throws a NullPointerException.
	 */
	static String next(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listHomeRowsOpenTheirScreensAndTheRiskTipShowsOnce() throws Exception {
		// riskTip is set before the list home is built; its text must be in the latest alert
		// dialog, and the field must be null afterwards.
		DialogState.riskTip = "入市有风险";
		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		assertEquals("入市有风险", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(DialogState.riskTip);

		ListView list = (ListView) home.findViewById(R.id.jF);
		// performItemClick with a null view still reaches the list's item listener; the id is
		// passed equal to the position.
		list.performItemClick(null, 0, 0);
		assertEquals(JYCCCXActivity.class.getName(), next(home));
		list.performItemClick(null, 2, 2);
		assertEquals(JYTradeActivity.class.getName(), next(home));
		// List row 2 leaves JY_MM at 1, while cell 2 of the grid home leaves it at 0.
		assertEquals(1, PrefsStore.getInt("JY_MM"));
		list.performItemClick(null, 3, 3);
		assertEquals(JYWTCDActivity.class.getName(), next(home));
	}

	/** The screen a tap started, once it has started (a bank or risk row first waits for its query's reply). */
	static String started(Activity from) throws InterruptedException {
		// peek leaves the intent in place so the wait can poll it; next then removes it.
		waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	@Test
	public void afterTheLoginTheHomeRowsOpenEachAreasFirstScreen() throws Exception {
		// Started intents are drained from the application until none is left, so starts left over
		// from setup are not read as this test's own.
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The session made in setup is cleared so the login runs through the form; the home is
		// built from the intent the login started, so that intent's extras reach it.
		AppContext.clearLogin();
		PrefsStore.putInt("GO", 0);
		JYLoginActivity login = TradeLoginTest.fill("10001", "111111", true);
		login.findViewById(R.id.cg).performClick();
		waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class, Shadows.shadowOf(login).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) home.findViewById(R.id.jF);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.jw).getVisibility());

		// Rows 10 to 20 map in order to these eleven screens; MyJY_RZRQ_LoginActivity comes twice,
		// at rows 17 and 19, which differ only in the GO value they leave.
		String[] areas = { JY_YZZZ_HomeActivity.class.getName(), JY_DKHDYH_HomeActivity.class.getName(),
				FundDaTiActivity.class.getName(), FundHomeActivity.class.getName(), FundHBHomeActivity.class.getName(),
				JYZQHGHomeActivity.class.getName(), JY_BJZR_HomeActivity.class.getName(), MyJY_RZRQ_LoginActivity.class.getName(),
				JY_ZRTCJ_HomeActivity.class.getName(), MyJY_RZRQ_LoginActivity.class.getName(), JYMoreActivity.class.getName() };
		// funds and margin come back to the trade home (1000); borrowing goes on from the credit login (1281)
		int[] go = { 0, 0, 0, 1000, 0, 0, 0, 1000, 0, 1281, 0 };
		for (int i = 0; i < areas.length; i++) {
			// GO goes back to 0 before each row, so the value read back is the one this row wrote
			// and not one left by an earlier row.
			PrefsStore.putInt("GO", 0);
			list.performItemClick(null, 10 + i, 10 + i);
			assertEquals(areas[i], started(home));
			assertEquals(go[i], PrefsStore.getInt("GO"));
		}
		// Checked once after the loop: a row among 10 to 20 must have left JY_BJZR at 22.
		assertEquals(22, PrefsStore.getInt("JY_BJZR"));

		// The more screen is built on its own; its rows 7 to 16 map in order to these ten classes,
		// and each is read without waiting.
		JYMoreActivity more = Robolectric.buildActivity(JYMoreActivity.class).setup().get();
		ListView moreList = (ListView) more.findViewById(R.id.r);
		Class<?>[] moreAreas = { JYDZHTHomeActivity.class, JYFXJSSActivity.class, JYTSXYLBCXActivity.class, JY_SJML_HomeActivity.class,
				JY_BJHG_Activity.class, JY_YDGH_HomeActivity.class, JY_QZXQ_Activity.class, FundLCHomeActivity.class,
				FundCNHomeActivity.class, ShenGouBaoHomeActivity.class };
		for (int i = 0; i < moreAreas.length; i++) {
			moreList.performItemClick(null, 7 + i, 7 + i);
			assertEquals(moreAreas[i].getName(), next(more));
		}

		// riskLevel is cleared so the wait ends only once the money fund screen has set it again;
		// the title and lW are checked after that.
		AppContext.riskLevel = null;
		FundHBHomeActivity moneyFunds = Robolectric.buildActivity(FundHBHomeActivity.class).setup().get();
		waitFor(() -> AppContext.riskLevel != null);
		assertEquals("货币基金", ((TextView) moneyFunds.findViewById(R.id.rC)).getText().toString());
		assertEquals(View.VISIBLE, moneyFunds.findViewById(R.id.lW).getVisibility());
	}

	@Test
	public void titleMenuBankRowsAskForTheBanksThenOpenTheirHome() throws Exception {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// BankInfo is updated with the first query message before the grid is built; switching po
		// on shows a popup list whose row 11 must start JY_DKHDYH_HomeActivity, and BankInfo must
		// then hold at least one bank.
		BankInfo.update(new BankQueryMsg("jy_dzhyhcx"));
		JYHomeActivity grid = Robolectric.buildActivity(JYHomeActivity.class).setup().get();
		((ToggleButton) grid.findViewById(R.id.po)).setChecked(true);
		((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 11, 11);
		assertEquals(JY_DKHDYH_HomeActivity.class.getName(), started(grid));
		assertTrue(BankInfo.getCount() > 0);

		// The second message and JYXGMMActivity repeat the path with row 10; this time the bank
		// count must equal the number of banks TradeData holds for 10001.
		BankInfo.update(new BankQueryMsg("jy_yhcx"));
		JYXGMMActivity screen = Robolectric.buildActivity(JYXGMMActivity.class).setup().get();
		((ToggleButton) screen.findViewById(R.id.po)).setChecked(true);
		((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 10, 10);
		assertEquals(JY_YZZZ_HomeActivity.class.getName(), started(screen));
		assertEquals(TradeData.accounts.get("10001").banks.size(), BankInfo.getCount());
	}

	@Test
	public void gridHomeShowsTheAccountAndOpensBuy() throws Exception {
		// The name set in AppContext before the build must be the text of pA.
		AppContext.customerName = "张三";
		JYHomeActivity home = Robolectric.buildActivity(JYHomeActivity.class).setup().get();
		assertEquals("张三", ((TextView) home.findViewById(R.id.pA)).getText().toString());

		GridView grid = (GridView) home.findViewById(R.id.iu);
		// The grid has twelve cells; cell 2 starts the pad with JY_MM left at 0.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals(JYTradeActivity.class.getName(), next(home));
		assertEquals(0, PrefsStore.getInt("JY_MM"));
	}

	@Test
	public void bottomBarMoreOpensTheSettingsInPlaceOfTheScreen() throws Exception {
		JYZQHGHomeActivity repo = Robolectric.buildActivity(JYZQHGHomeActivity.class).setup().get();
		// The tap must both start SHEZHIActivity and leave this screen finishing.
		KdsHost.tap(repo.findViewById(R.id.ao));
		assertEquals(SHEZHIActivity.class.getName(), next(repo));
		assertTrue(repo.isFinishing());
	}

	@Test
	public void newShareTabsSwitchWithTheirButtons() throws Exception {
		JYXGPHTabActivity tabs = Robolectric
				.buildActivity(JYXGPHTabActivity.class).setup().get();
		// After the click the tab host must be on TAB_ZQCX, with only the clicked button selected.
		tabs.findViewById(R.id.btn_tab_zqcx).performClick();
		assertEquals("TAB_ZQCX", tabs.getTabHost().getCurrentTabTag());
		assertEquals(true, tabs.findViewById(R.id.btn_tab_zqcx).isSelected());
		assertEquals(false, tabs.findViewById(R.id.btn_tab_phcx).isSelected());
	}
}
