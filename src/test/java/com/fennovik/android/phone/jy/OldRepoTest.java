package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.sgb.QueryNewStockActivity;
import com.fennovik.android.phone.sgb.SGBJYWTCXListActivity;
import com.fennovik.android.phone.sgb.SGBWTCXActivity;
import com.fennovik.android.phone.sgb.ShenGouBaoHomeActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_DGHHYCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_GHHYCXActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_GHHYCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_HomeActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_PZXXCXListActivity;
import com.fennovik.android.phone.jy.ydgh.activity.JY_YDGH_YQHYCXListActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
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
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RepoData.reset();
		standin.data.ContractData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	private static String next(android.app.Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void agreedRepurchaseMenuOpensTheContractQuery() throws Exception {
		JY_YDGH_HomeActivity home = Robolectric.buildActivity(JY_YDGH_HomeActivity.class).setup().get();
		android.widget.ListView menu = (android.widget.ListView) home.findViewById(com.fennovik.android.phone.R.id.th);
		menu.performItemClick(null, 0, 0);
		assertEquals(JY_YDGH_GHHYCXActivity.class.getName(), next(home));

		JY_YDGH_GHHYCXActivity form = Robolectric.buildActivity(JY_YDGH_GHHYCXActivity.class).setup().get();
		form.findViewById(com.fennovik.android.phone.R.id.bt).performClick();
		assertEquals(JY_YDGH_GHHYCXListActivity.class.getName(), next(form));
		assertEquals(RepoData.day(0), PrefsStore.getString("JY_YDGH_GHHYCX_START_DATE"));
		assertEquals(RepoData.day(7), PrefsStore.getString("JY_YDGH_GHHYCX_END_DATE"));
	}

	/** Each contract list shows the contracts of its status whose repurchase date is in the range. */
	@Test
	public void contractListsShowTheirStatusInTheDateRange() throws Exception {
		PrefsStore.putString("JY_YDGH_DGHHYCX_START_DATE", RepoData.day(0));
		PrefsStore.putString("JY_YDGH_DGHHYCX_END_DATE", RepoData.day(7));
		JY_YDGH_DGHHYCXListActivity due = Robolectric.buildActivity(JY_YDGH_DGHHYCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> due.resultAdapter.getCount() > 0);
		assertEquals(1, due.resultAdapter.getCount());
		assertArrayEquals(new String[] { "YD0001", "600000", "浦发银行" }, java.util.Arrays.copyOf(due.contentArray[0], 3));
		assertEquals("待购回", due.contentArray[0][9]);

		PrefsStore.putString("JY_YDGH_YQHYCX_START_DATE", RepoData.day(0));
		PrefsStore.putString("JY_YDGH_YQHYCX_END_DATE", RepoData.day(7));
		JY_YDGH_YQHYCXListActivity deferred = Robolectric.buildActivity(JY_YDGH_YQHYCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> deferred.resultAdapter.getCount() > 0);
		assertEquals(1, deferred.resultAdapter.getCount());
		assertEquals("YD0002", deferred.contentArray[0][0]);
	}

	@Test
	public void varietyListShowsEveryVariety() throws Exception {
		JY_YDGH_PZXXCXListActivity list = Robolectric.buildActivity(JY_YDGH_PZXXCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		assertEquals(RepoData.VARIETIES.length, list.resultAdapter.getCount());
		assertArrayEquals(RepoData.VARIETIES[0], java.util.Arrays.copyOf(list.contentArray[0], 5));
	}

	@Test
	public void newShareListOrdersByDateAndPassesTheChosenShareToSubscribe() throws Exception {
		ShenGouBaoHomeActivity home = Robolectric.buildActivity(ShenGouBaoHomeActivity.class).setup().get();
		((android.widget.ListView) home.findViewById(com.fennovik.android.phone.R.id.ob)).performItemClick(null, 0, 0);
		assertEquals(QueryNewStockActivity.class.getName(), next(home));

		QueryNewStockActivity list = Robolectric.buildActivity(QueryNewStockActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		assertEquals(RepoData.NEW_SHARES.length, list.resultAdapter.getCount());
		assertEquals("恒瑞新材", list.contentArray[0][0]);
		assertEquals(RepoData.day(2), list.contentArray[3][5]);

		android.widget.ListView rows = TradeQueryTest.listIn(list.findViewById(com.fennovik.android.phone.R.id.on));
		rows.performItemClick(null, 1, 1);
		list.findViewById(com.fennovik.android.phone.R.id.ay).performClick();
		assertEquals("780123", PrefsStore.getString("XINGUSHENGOU_SHENGOU"));
		assertEquals("12.35", PrefsStore.getString("XINGUSHENGOU_FXJG"));
		assertEquals("15000", PrefsStore.getString("XINGUSHENGOU_SGSX"));
	}

	@Test
	public void subscriptionOrderQueryListsTodaysOrders() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);

		SGBWTCXActivity form = Robolectric.buildActivity(SGBWTCXActivity.class).setup().get();
		form.findViewById(com.fennovik.android.phone.R.id.bt).performClick();
		assertEquals(SGBJYWTCXListActivity.class.getName(), next(form));

		SGBJYWTCXListActivity list = Robolectric.buildActivity(SGBJYWTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		assertEquals(1, list.resultAdapter.getCount());
		assertArrayEquals(new String[] { held.name, held.code, "卖出" }, java.util.Arrays.copyOf(list.contentArray[0], 3));
	}

	@Test
	public void quoteTransferMenuOpensTheOrderPadInItsModeAndTheCancelList() throws Exception {
		com.fennovik.android.phone.jy.activity.JY_BJZR_HomeActivity home = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.activity.JY_BJZR_HomeActivity.class).setup().get();
		android.widget.ListView menu = (android.widget.ListView) home.findViewById(com.fennovik.android.phone.R.id.r);
		menu.performItemClick(null, 1, 1);
		assertEquals(com.fennovik.android.phone.jy.activity.JYTradeActivity.class.getName(), next(home));
		assertEquals(13, PrefsStore.getInt("JY_MM"));
		menu.performItemClick(null, 4, 4);
		assertEquals(com.fennovik.android.phone.jy.activity.JYWTCDActivity.class.getName(), next(home));
		menu.performItemClick(null, 5, 5);
		assertEquals(com.fennovik.android.phone.jy.activity.JY_BJZR_YXDCXActivity.class.getName(), next(home));

		com.fennovik.android.phone.jy.activity.JY_BJZR_YXDCXActivity orders = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.activity.JY_BJZR_YXDCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> orders.resultAdapter.getCount() > 0);
		assertEquals(RepoData.INTENTIONS.length, orders.resultAdapter.getCount());
		assertArrayEquals(new String[] { "430002", "中科软", "意向买入" }, java.util.Arrays.copyOf(orders.contentArray[0], 3));
	}

	@Test
	public void quotedRepoMenuAsksForTheAgreementBeforeItsScreens() throws Exception {
		com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_Activity home = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_Activity.class).setup().get();
		while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
		}
		((android.widget.ListView) home.findViewById(com.fennovik.android.phone.R.id.l_bjhg_home_lv)).performItemClick(null, 0, 0);
		TradeQueryTest.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		android.app.AlertDialog agreement = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RepoData.REPO_AGREEMENT_TEXT, Shadows.shadowOf(agreement).getMessage().toString());
		assertEquals(null, Shadows.shadowOf(home).peekNextStartedActivity());

		agreement.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGXXCXActivity.class.getName(), next(home));
		org.junit.Assert.assertTrue(RepoData.signed("10001"));
	}

	/** A quoted-repo buy takes the product's minimum and amount unit; a good amount leaves the cash. */
	@Test
	public void quotedRepoBuyChecksTheAmountAndBooksTheRepo() throws Exception {
		standin.data.ContractData.find(standin.data.ContractData.agreements.get("10001"), RepoData.REPO_AGREEMENT).signed = true;
		com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGXXCXActivity info = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGXXCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> info.resultAdapter.getCount() > 0);
		assertEquals(RepoData.PRODUCTS.length, info.resultAdapter.getCount());
		info.findViewById(com.fennovik.android.phone.R.id.ap).performClick();
		assertEquals(com.fennovik.android.phone.jy.bjhg.activity.MyJY_BJHG_MRActivity.class.getName(), next(info));

		com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_MRActivity buy = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_MRActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> ((android.widget.EditText) buy.findViewById(com.fennovik.android.phone.R.id.fJ)).length() > 0);
		android.widget.EditText amount = (android.widget.EditText) buy.findViewById(com.fennovik.android.phone.R.id.fO);
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		int before = RepoData.repos.get("10001").size();
		for (String wrong : new String[] { "5000", "15500" }) {
			amount.setText(wrong);
			buy.findViewById(com.fennovik.android.phone.R.id.x).performClick();
		}
		assertEquals("买入金额须为1000元的整数倍", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		amount.setText("20000");
		buy.findViewById(com.fennovik.android.phone.R.id.x).performClick();
		TradeQueryTest.waitFor(() -> RepoData.repos.get("10001").size() > before);
		assertEquals(before + 1, RepoData.repos.get("10001").size());
		assertEquals(cash - 20000, account.cash, 0.001);
	}

	/** The quoted-repo buy's end date is a year past today, and stays so when the screen opens again. */
	@Test
	public void quotedRepoBuyKeepsItsEndDateFromOneOpenToTheNext() throws Exception {
		PrefsStore.params.remove("JY_BJHG_ZZRQ_DATE");
		java.util.Calendar yearOn = java.util.Calendar.getInstance();
		yearOn.add(java.util.Calendar.YEAR, 1);
		for (int open = 0; open < 2; open++) {
			com.fennovik.android.phone.jy.bjhg.activity.MyJY_BJHG_MRActivity buy = Robolectric
					.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.MyJY_BJHG_MRActivity.class).setup().get();
			TradeQueryTest.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			assertEquals(new java.text.SimpleDateFormat("yyyy-M-d").format(yearOn.getTime()),
					((android.widget.Button) buy.findViewById(com.fennovik.android.phone.R.id.btnDate)).getText().toString());
		}
	}

	/** Early repurchase takes running repos before their end date only. */
	@Test
	public void earlyRepurchaseOnlyBeforeTheEndDate() throws Exception {
		com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_TQGHActivity screen = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_TQGHActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		assertEquals(2, screen.listAdapter.getCount());
		android.widget.ListView rows = TradeQueryTest.listIn(screen.findViewById(com.fennovik.android.phone.R.id.ok));
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;

		for (int wanted = 1; wanted >= 0; wanted--) {
			rows.performItemClick(null, 0, 0);
			screen.findViewById(com.fennovik.android.phone.R.id.ap).performClick();
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
					.performClick();
			int count = wanted;
			TradeQueryTest.waitFor(() -> count == 1 ? screen.listAdapter.getCount() == 1
					: "回购已到期，不能提前购回".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("回购已到期，不能提前购回", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("1", RepoData.repos.get("10001").get(0).status);
		assertEquals("0", RepoData.repos.get("10001").get(1).status);
		assertEquals(cash + 20000, account.cash, 0.001);
	}

	/** A quoted-repo buy of today can be cancelled: the repo goes and its amount returns. */
	@Test
	public void todaysRepoBuyIsCancelled() throws Exception {
		standin.data.ContractData.find(standin.data.ContractData.agreements.get("10001"), RepoData.REPO_AGREEMENT).signed = true;
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		RepoData.Repo bought = RepoData.buy(account, "205001", "30000", new String[1]);
		com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGCDActivity screen = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_HGCDActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		assertEquals(1, screen.listAdapter.getCount());

		TradeQueryTest.listIn(screen.findViewById(com.fennovik.android.phone.R.id.ok)).performItemClick(null, 0, 0);
		screen.findViewById(com.fennovik.android.phone.R.id.ap).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() == 0);
		assertEquals(0, screen.listAdapter.getCount());
		org.junit.Assert.assertFalse(RepoData.repos.get("10001").contains(bought));
		assertEquals(cash, account.cash, 0.001);
	}

	/** The bond-repo menu's queries: standard bonds of the pledged bonds, and the repos not yet expired. */
	@Test
	public void bondRepoQueriesShowStandardBondsAndUnexpiredRepos() throws Exception {
		com.fennovik.android.phone.activity.ZqhgDefaultActivity menu = Robolectric
				.buildActivity(com.fennovik.android.phone.activity.ZqhgDefaultActivity.class).setup().get();
		((android.widget.ListView) menu.findViewById(com.fennovik.android.phone.R.id.zqhg_list)).performItemClick(null, 2, 2);
		assertEquals(com.fennovik.android.phone.activity.ZQHG_BzqhzcxActivity.class.getName(), next(menu));

		com.fennovik.android.phone.activity.ZQHG_BzqhzcxActivity bonds = Robolectric
				.buildActivity(com.fennovik.android.phone.activity.ZQHG_BzqhzcxActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> bonds.resultAdapter.getCount() > 0);
		assertArrayEquals(new String[] { "010107", "21国债⑺", "500", "1.00", "50000.00", "30000.00" },
				java.util.Arrays.copyOf(bonds.contentArray[0], 6));

		com.fennovik.android.phone.activity.ZQHG_WdqhgcxActivity repos = Robolectric
				.buildActivity(com.fennovik.android.phone.activity.ZQHG_WdqhgcxActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> repos.resultAdapter.getCount() > 0);
		assertEquals(2, repos.resultAdapter.getCount());
		assertEquals("ZH0002", repos.contentArray[1][0]);
	}

	@Test
	public void subscriptionAllotmentQueryShowsTodaysNumbers() throws Exception {
		standin.trade.NewShareData.reset();
		com.fennovik.android.phone.sgb.SGBPHCXActivity screen = Robolectric
				.buildActivity(com.fennovik.android.phone.sgb.SGBPHCXActivity.class).setup().get();
		screen.findViewById(com.fennovik.android.phone.R.id.tc).performClick();
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() > 0);
		assertEquals(standin.trade.NewShareData.subscriptions.size(), screen.resultAdapter.getCount());
		assertEquals(android.view.View.VISIBLE, screen.findViewById(com.fennovik.android.phone.R.id.tf).getVisibility());
		assertEquals("732777", screen.contentArray[0][1]);
	}
}
