/*
 * Tests the older app's repo and new-share screens under Robolectric against StandInServer, with
 * account 10001 logged in before each test. The covered areas are agreed repurchase, quoted repo,
 * quote transfer, bond repo and subscription. Each test builds a menu screen, clicks a row and
 * checks which activity class was launched. It then builds that target activity itself and waits
 * for its reply-driven list or toast. The checks compare the screens with RepoData, NewShareData,
 * ContractData and TradeData, which setup resets so every test starts from the same data. Some
 * tests change that data directly first, to create the state the screen must show.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.ZQHG_BzqhzcxActivity;
import com.fennovik.android.phone.activity.ZQHG_WdqhgcxActivity;
import com.fennovik.android.phone.activity.ZqhgDefaultActivity;
import com.fennovik.android.phone.sgb.QueryNewStockActivity;
import com.fennovik.android.phone.sgb.SGBJYWTCXListActivity;
import com.fennovik.android.phone.sgb.SGBPHCXActivity;
import com.fennovik.android.phone.sgb.SGBWTCXActivity;
import com.fennovik.android.phone.sgb.ShenGouBaoHomeActivity;
import com.fennovik.android.phone.sgb.SubscribeNewStockActivity;
import com.fennovik.android.phone.jy.activity.JYTradeActivity;
import com.fennovik.android.phone.jy.activity.JYWTCDActivity;
import com.fennovik.android.phone.jy.activity.JY_BJZR_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_BJZR_MoreActivity;
import com.fennovik.android.phone.jy.activity.JY_BJZR_YXDCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_Activity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGCDActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGXXCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_MRActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_TQGHActivity;
import com.fennovik.android.phone.jy.bjhg.activity.MyJY_BJHG_MRActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_DGHHYCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_GHHYCXActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_GHHYCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_HomeActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_PZXXCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_YQHYCXListActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.ContractData;
import standin.trade.NewShareData;
import standin.trade.RepoData;
import standin.trade.TradeData;

/** The older app's repo and subscription screens against the stand-in's trade account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRepoTest {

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

	/** The older app's start (portal login, which gives the trade server), then the trade session of 10001. */
	@Before
	public void loggedIn() throws InterruptedException {
		// Stored before InitActivity is built, so its setup sees it.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waits for the start screen to hand over to its next activity, which the comment above
		// ties to the portal login having finished.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// All three stores are reset before the login that follows. Changes one test makes, such
		// as signing the agreement or booking repos, therefore never reach another test.
		TradeData.reset();
		RepoData.reset();
		ContractData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	/**
	 * getNextStartedActivity removes the launch it returns. Calling this repeatedly walks the
	 * launches in order, and a second call without a new click gets no launch.
	 */
	private static String next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void agreedRepurchaseMenuOpensTheContractQuery() throws Exception {
		// The menu is checked for row 0 only. The query form is then built directly, since
		// Robolectric records a launch without running it.
		JY_YDGH_HomeActivity home = Robolectric.buildActivity(JY_YDGH_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.th);
		menu.performItemClick(null, 0, 0);
		assertEquals(JY_YDGH_GHHYCXActivity.class.getName(), next(home));

		JY_YDGH_GHHYCXActivity form = Robolectric.buildActivity(JY_YDGH_GHHYCXActivity.class).setup().get();
		form.findViewById(R.id.bt).performClick();
		assertEquals(JY_YDGH_GHHYCXListActivity.class.getName(), next(form));
		// Submitting the form without touching the dates stores the default range, from
		// RepoData.day(0) to RepoData.day(7).
		assertEquals(RepoData.day(0), PrefsStore.getString("JY_YDGH_GHHYCX_START_DATE"));
		assertEquals(RepoData.day(7), PrefsStore.getString("JY_YDGH_GHHYCX_END_DATE"));
	}

	/** Each contract list shows the contracts of its status whose repurchase date is in the range. */
	@Test
	public void contractListsShowTheirStatusInTheDateRange() throws Exception {
		// The range is put in prefs before the list is built, so the list queries exactly that
		// range.
		PrefsStore.putString("JY_YDGH_DGHHYCX_START_DATE", RepoData.day(0));
		PrefsStore.putString("JY_YDGH_DGHHYCX_END_DATE", RepoData.day(7));
		JY_YDGH_DGHHYCXListActivity due = Robolectric.buildActivity(JY_YDGH_DGHHYCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> due.resultAdapter.getCount() > 0);
		// Only one due contract falls in the range. Its first three columns are contract, code and
		// name, and column 9 is its status text.
		assertEquals(1, due.resultAdapter.getCount());
		assertArrayEquals(new String[] { "YD0001", "600000", "浦发银行" }, Arrays.copyOf(due.contentArray[0], 3));
		assertEquals("待购回", due.contentArray[0][9]);

		PrefsStore.putString("JY_YDGH_YQHYCX_START_DATE", RepoData.day(0));
		PrefsStore.putString("JY_YDGH_YQHYCX_END_DATE", RepoData.day(7));
		// The deferred list uses its own pref keys, so the range is written a second time for
		// them.
		JY_YDGH_YQHYCXListActivity deferred = Robolectric.buildActivity(JY_YDGH_YQHYCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> deferred.resultAdapter.getCount() > 0);
		assertEquals(1, deferred.resultAdapter.getCount());
		assertEquals("YD0002", deferred.contentArray[0][0]);
	}

	@Test
	public void varietyListShowsEveryVariety() throws Exception {
		JY_YDGH_PZXXCXListActivity list = Robolectric.buildActivity(JY_YDGH_PZXXCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		// The row count equals the number of varieties, and the first row's first five columns
		// match RepoData.VARIETIES[0] one for one.
		assertEquals(RepoData.VARIETIES.length, list.resultAdapter.getCount());
		assertArrayEquals(RepoData.VARIETIES[0], Arrays.copyOf(list.contentArray[0], 5));
	}

	@Test
	public void newShareListOrdersByDateAndPassesTheChosenShareToSubscribe() throws Exception {
		// Row 0 of the subscription home is expected to open the new-share list.
		ShenGouBaoHomeActivity home = Robolectric.buildActivity(ShenGouBaoHomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.ob)).performItemClick(null, 0, 0);
		assertEquals(QueryNewStockActivity.class.getName(), next(home));

		QueryNewStockActivity list = Robolectric.buildActivity(QueryNewStockActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		assertEquals(RepoData.NEW_SHARES.length, list.resultAdapter.getCount());
		// The list is sorted by date. The first row's name and column 5 of row 3 being
		// RepoData.day(2) pin that order.
		assertEquals("恒瑞新材", list.contentArray[0][0]);
		assertEquals(RepoData.day(2), list.contentArray[3][5]);

		ListView rows = TradeQueryTest.listIn(list.findViewById(R.id.on));
		// Selecting row 1 and then clicking ay hands that row's code, issue price and upper limit
		// to the subscribe pad through prefs.
		rows.performItemClick(null, 1, 1);
		list.findViewById(R.id.ay).performClick();
		assertEquals("780123", PrefsStore.getString("XINGUSHENGOU_SHENGOU"));
		assertEquals("12.35", PrefsStore.getString("XINGUSHENGOU_FXJG"));
		assertEquals("15000", PrefsStore.getString("XINGUSHENGOU_SGSX"));
	}

	/** A code shortened after a whole one was typed is not subscribed under the whole one. */
	@Test
	public void shortenedCodeIsNotSubscribedUnderTheCodeTypedBefore() throws Exception {
		NewShareData.reset();
		// Removing market-2 subscriptions after the reset fixes the starting count that the final
		// size check depends on.
		NewShareData.subscriptions.removeIf(s -> s.market == 2);
		SubscribeNewStockActivity pad = Robolectric.buildActivity(SubscribeNewStockActivity.class).setup().get();
		EditText code = (EditText) pad.findViewById(R.id.gg);
		EditText quantity = (EditText) pad.findViewById(R.id.gu);
		code.setText("780123");
		// Clicking bl with the whole code typed makes the pad fetch that share. The wait lasts
		// until the reply fills the quantity field.
		pad.findViewById(R.id.bl).performClick();
		TradeQueryTest.waitFor(() -> quantity.getText().length() > 0);
		// The code is shortened only after the quantity arrived, so the pad still holds data
		// fetched for 780123 while its field now reads 78012.
		code.setText("78012");
		((EditText) pad.findViewById(R.id.gO)).setText(quantity.getText().toString());
		pad.findViewById(R.id.bG).performClick();
		// Any toast means the order attempt was answered. The size check then expects no
		// subscription added under 780123.
		TradeQueryTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(1, NewShareData.subscriptions.size());
	}

	@Test
	public void subscriptionOrderQueryListsTodaysOrders() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		// A sell ("S") on the account's first position is placed straight into TradeData. This
		// makes exactly one order of today for the query to list.
		TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);

		SGBWTCXActivity form = Robolectric.buildActivity(SGBWTCXActivity.class).setup().get();
		form.findViewById(R.id.bt).performClick();
		assertEquals(SGBJYWTCXListActivity.class.getName(), next(form));

		SGBJYWTCXListActivity list = Robolectric.buildActivity(SGBJYWTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		assertEquals(1, list.resultAdapter.getCount());
		// The row starts with name, code and the sell direction text, all taken from the position
		// that was used.
		assertArrayEquals(new String[] { held.name, held.code, "卖出" }, Arrays.copyOf(list.contentArray[0], 3));
	}

	@Test
	public void quoteTransferMenuOpensTheOrderPadInItsModeAndTheCancelList() throws Exception {
		JY_BJZR_HomeActivity home = Robolectric
				.buildActivity(JY_BJZR_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.r);
		// Row 1 opens the trade pad and leaves mode 13 in JY_MM. Because next consumes each
		// launch, every later assert sees only the launch from the click just before it.
		menu.performItemClick(null, 1, 1);
		assertEquals(JYTradeActivity.class.getName(), next(home));
		assertEquals(13, PrefsStore.getInt("JY_MM"));
		menu.performItemClick(null, 4, 4);
		assertEquals(JYWTCDActivity.class.getName(), next(home));
		menu.performItemClick(null, 5, 5);
		assertEquals(JY_BJZR_YXDCXActivity.class.getName(), next(home));
		menu.performItemClick(null, 6, 6);
		assertEquals(JY_BJZR_MoreActivity.class.getName(), next(home));

		JY_BJZR_YXDCXActivity orders = Robolectric
				.buildActivity(JY_BJZR_YXDCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> orders.resultAdapter.getCount() > 0);
		// The intention list shows one row per RepoData.INTENTIONS entry, and the first row starts
		// with 430002.
		assertEquals(RepoData.INTENTIONS.length, orders.resultAdapter.getCount());
		assertArrayEquals(new String[] { "430002", "中科软", "意向买入" }, Arrays.copyOf(orders.contentArray[0], 3));
	}

	@Test
	public void quotedRepoMenuAsksForTheAgreementBeforeItsScreens() throws Exception {
		JY_BJHG_Activity home = Robolectric
				.buildActivity(JY_BJHG_Activity.class).setup().get();
		// Drains every launch made while the screen was set up. Without this, the later peek and
		// next would see those launches instead of the one from the click.
		while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
		}
		((ListView) home.findViewById(R.id.l_bjhg_home_lv)).performItemClick(null, 0, 0);
		TradeQueryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		// The agreement dialog shows RepoData.REPO_AGREEMENT_TEXT, and no screen starts while it
		// is open.
		assertEquals(RepoData.REPO_AGREEMENT_TEXT, Shadows.shadowOf(agreement).getMessage().toString());
		assertEquals(null, Shadows.shadowOf(home).peekNextStartedActivity());

		// Pressing the dialog's negative button is what the test expects to sign the agreement and
		// then open the repo info screen.
		agreement.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(JY_BJHG_HGXXCXActivity.class.getName(), next(home));
		assertTrue(RepoData.signed("10001"));
	}

	/** A quoted-repo buy takes the product's minimum and amount unit; a good amount leaves the cash. */
	@Test
	public void quotedRepoBuyChecksTheAmountAndBooksTheRepo() throws Exception {
		// Signing the agreement directly in ContractData lets the buy path run without the
		// agreement dialog.
		ContractData.find(ContractData.agreements.get("10001"), RepoData.REPO_AGREEMENT).signed = true;
		JY_BJHG_HGXXCXActivity info = Robolectric
				.buildActivity(JY_BJHG_HGXXCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> info.resultAdapter.getCount() > 0);
		assertEquals(RepoData.PRODUCTS.length, info.resultAdapter.getCount());
		info.findViewById(R.id.ap).performClick();
		assertEquals(MyJY_BJHG_MRActivity.class.getName(), next(info));

		JY_BJHG_MRActivity buy = Robolectric
				.buildActivity(JY_BJHG_MRActivity.class).setup().get();
		// Waits until fJ is filled by the product reply before any amount is tried.
		TradeQueryTest.waitFor(() -> ((EditText) buy.findViewById(R.id.fJ)).length() > 0);
		EditText amount = (EditText) buy.findViewById(R.id.fO);
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		int before = RepoData.repos.get("10001").size();
		// Both wrong amounts are tried, but only the last toast survives. The assert therefore
		// checks the message for 15500, which is not a whole multiple of 1000.
		for (String wrong : new String[] { "5000", "15500" }) {
			amount.setText(wrong);
			buy.findViewById(R.id.x).performClick();
		}
		assertEquals("买入金额须为1000元的整数倍", ShadowToast.getTextOfLatestToast());
		amount.setText("20000");
		buy.findViewById(R.id.x).performClick();
		// 20000 is accepted. One repo is added and the amount leaves the cash, so cash falls by
		// exactly 20000.
		TradeQueryTest.waitFor(() -> RepoData.repos.get("10001").size() > before);
		assertEquals(before + 1, RepoData.repos.get("10001").size());
		assertEquals(cash - 20000, account.cash, 0.001);
	}

	/** The quoted-repo buy's end date is a year past today, and stays so when the screen opens again. */
	@Test
	public void quotedRepoBuyKeepsItsEndDateFromOneOpenToTheNext() throws Exception {
		// Clearing the stored end date makes the first open compute it, and the second open must
		// show the same value.
		PrefsStore.params.remove("JY_BJHG_ZZRQ_DATE");
		Calendar yearOn = Calendar.getInstance();
		yearOn.add(Calendar.YEAR, 1);
		for (int open = 0; open < 2; open++) {
			MyJY_BJHG_MRActivity buy = Robolectric
					.buildActivity(MyJY_BJHG_MRActivity.class).setup().get();
			// The wait lasts until the latest dialog has closed, so the date button has been set
			// before it is read.
			TradeQueryTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// "yyyy-M-d" writes month and day without leading zeros, as the button text is
			// compared as a plain string.
			assertEquals(new SimpleDateFormat("yyyy-M-d").format(yearOn.getTime()),
					((Button) buy.findViewById(R.id.btnDate)).getText().toString());
		}
	}

	/** Early repurchase takes running repos before their end date only. */
	@Test
	public void earlyRepurchaseOnlyBeforeTheEndDate() throws Exception {
		JY_BJHG_TQGHActivity screen = Robolectric
				.buildActivity(JY_BJHG_TQGHActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		// Two running repos are listed. Each pass selects row 0 and confirms an early repurchase
		// of it.
		assertEquals(2, screen.listAdapter.getCount());
		ListView rows = TradeQueryTest.listIn(screen.findViewById(R.id.ok));
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;

		// The first pass (wanted 1) expects the list to shrink to one row. The second (wanted 0)
		// expects the expired-repo toast for the row left over.
		for (int wanted = 1; wanted >= 0; wanted--) {
			rows.performItemClick(null, 0, 0);
			screen.findViewById(R.id.ap).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
					.performClick();
			// The loop variable is copied because the lambda may only capture an effectively final
			// value.
			int count = wanted;
			TradeQueryTest.waitFor(() -> count == 1 ? screen.listAdapter.getCount() == 1
					: "回购已到期，不能提前购回".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("回购已到期，不能提前购回", ShadowToast.getTextOfLatestToast());
		assertEquals("1", RepoData.repos.get("10001").get(0).status);
		assertEquals("0", RepoData.repos.get("10001").get(1).status);
		// Only the first repurchase succeeds, so the cash rises by that one repo's 20000.
		assertEquals(cash + 20000, account.cash, 0.001);
	}

	/** A quoted-repo buy of today can be cancelled: the repo goes and its amount returns. */
	@Test
	public void todaysRepoBuyIsCancelled() throws Exception {
		ContractData.find(ContractData.agreements.get("10001"), RepoData.REPO_AGREEMENT).signed = true;
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		// RepoData.buy books a repo of today for 30000 before the screen opens. The cash read
		// above was taken before that buy.
		RepoData.Repo bought = RepoData.buy(account, "205001", "30000", new String[1]);
		JY_BJHG_HGCDActivity screen = Robolectric
				.buildActivity(JY_BJHG_HGCDActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		assertEquals(1, screen.listAdapter.getCount());

		TradeQueryTest.listIn(screen.findViewById(R.id.ok)).performItemClick(null, 0, 0);
		screen.findViewById(R.id.ap).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() == 0);
		assertEquals(0, screen.listAdapter.getCount());
		assertFalse(RepoData.repos.get("10001").contains(bought));
		// The cancelled repo is gone, and cash equals the figure read before the buy, so the whole
		// amount taken by the buy came back.
		assertEquals(cash, account.cash, 0.001);
	}

	/** The bond-repo menu's queries: standard bonds of the pledged bonds, and the repos not yet expired. */
	@Test
	public void bondRepoQueriesShowStandardBondsAndUnexpiredRepos() throws Exception {
		ZqhgDefaultActivity menu = Robolectric
				.buildActivity(ZqhgDefaultActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.zqhg_list)).performItemClick(null, 2, 2);
		assertEquals(ZQHG_BzqhzcxActivity.class.getName(), next(menu));

		ZQHG_BzqhzcxActivity bonds = Robolectric
				.buildActivity(ZQHG_BzqhzcxActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> bonds.resultAdapter.getCount() > 0);
		// The first row holds bond 010107 with 500 pledged, which matches the figure the pledge
		// tests start from.
		assertArrayEquals(new String[] { "010107", "21国债⑺", "500", "1.00", "50000.00", "30000.00" },
				Arrays.copyOf(bonds.contentArray[0], 6));

		ZQHG_WdqhgcxActivity repos = Robolectric
				.buildActivity(ZQHG_WdqhgcxActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> repos.resultAdapter.getCount() > 0);
		// Two repos are not yet expired, and the second row is ZH0002.
		assertEquals(2, repos.resultAdapter.getCount());
		assertEquals("ZH0002", repos.contentArray[1][0]);
	}

	@Test
	public void subscriptionAllotmentQueryShowsTodaysNumbers() throws Exception {
		// Reset so the allotment rows match NewShareData.subscriptions one for one.
		NewShareData.reset();
		ShenGouBaoHomeActivity home = Robolectric.buildActivity(ShenGouBaoHomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.ob)).performItemClick(null, 2, 2);
		assertEquals(SGBPHCXActivity.class.getName(), next(home));
		SGBPHCXActivity screen = Robolectric
				.buildActivity(SGBPHCXActivity.class).setup().get();
		// The query runs only after clicking tc. Then the list and the tf view are checked, and
		// row 0's column 1 must read 732777.
		screen.findViewById(R.id.tc).performClick();
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() > 0);
		assertEquals(NewShareData.subscriptions.size(), screen.resultAdapter.getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tf).getVisibility());
		assertEquals("732777", screen.contentArray[0][1]);
	}
}
