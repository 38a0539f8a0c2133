/*
 * Robolectric tests of bond repo queries and jobs, new share subscription, warrant exercise and
 * new share news pages, run against StandInServer. Before each test, InitActivity runs until it
 * starts its next screen. TradeData, RepoData, ContractData and NewShareData are then reset, and
 * slot 1 is logged in to 10001 through TradeData.login. Tests write a screen's inputs (date
 * ranges, codes, titles) to PrefsStore before building it. They then click by resource id, poll
 * with TradeQueryTest.waitFor, and check both contentArray or the adapter and the RepoData and
 * TradeData records.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.OldInfoPagesTest;
import com.fennovik.android.phone.jy.activity.JYZQHGHomeActivity;
import com.fennovik.android.phone.jy.activity.JYZQHG_NHGActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_CJCXListActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_DYZYWCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_WDQHGCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_WTCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_WTCXListActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_XZBGActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_YYBZXZActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_YYTQGHActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_YYTQGHCXActivity;
import com.fennovik.android.phone.jy.bjhg.activity.JY_BJHG_YYTQGH_NewActivity;
import com.fennovik.android.phone.jy.qzxq.activity.JY_QZXQ_Activity;
import com.fennovik.android.phone.sgb.SGBZixunWebViewActivity;
import com.fennovik.android.phone.sgb.SubscribeNewStockActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.util.Arrays;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.ContractData;
import standin.data.NewsData;
import standin.trade.NewShareData;
import standin.trade.RepoData;
import standin.trade.TradeData;

/** More of the older app's repo and subscription jobs against the stand-in's account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRepoJobsTest {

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
		// Stored before InitActivity is built, so init starts with this value in place.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Init is done once it has started its next activity. The resets come after it, so each
		// test starts from the seeded records.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RepoData.reset();
		ContractData.reset();
		NewShareData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		// Logs in on TradeData directly with password 111111 and puts the session id in slot 1,
		// without going through a login screen.
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
		a.marketCodes = new String[] { "1", "2" };
		// The second code, A123456789, is the one the subscription form shows for market 2.
		a.holderCodes = new String[] { "0123456789", "A123456789" };
	}

	/** The order query's form stores its range; the list shows the repo buys of that range, today's alone when both days are today. */
	@Test
	public void orderQueryListsTheBuysOfTheRange() throws Exception {
		// The form and the list both take their range from these keys. The form's bt button only
		// starts the list.
		PrefsStore.putString("JY_BJHG_WTCX_START_DATE", RepoData.day(-5));
		PrefsStore.putString("JY_BJHG_WTCX_END_DATE", RepoData.day(0));
		JY_BJHG_WTCXActivity form = Robolectric.buildActivity(JY_BJHG_WTCXActivity.class).setup().get();
		form.findViewById(R.id.bt).performClick();
		assertEquals(JY_BJHG_WTCXListActivity.class.getName(), Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		JY_BJHG_WTCXListActivity range = Robolectric.buildActivity(JY_BJHG_WTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> range.resultAdapter.getCount() > 0);
		assertEquals(2, range.resultAdapter.getCount());
		// Row 0's first four columns are the order number, code, name and amount.
		assertArrayEquals(new String[] { "HG0901", "205007", "天添金7天", "20000.00" }, Arrays.copyOf(range.contentArray[0], 4));

		// The buy is placed straight in RepoData, after the repo agreement on 10001 is marked
		// signed.
		ContractData.find(ContractData.agreements.get("10001"), RepoData.REPO_AGREEMENT).signed = true;
		RepoData.buy(TradeData.accounts.get("10001"), "205001", "30000", new String[1]);
		// With both days set to today, the two seeded buys drop out, so they are dated before
		// today. Only the new 30000 buy remains.
		PrefsStore.putString("JY_BJHG_WTCX_START_DATE", RepoData.day(0));
		JY_BJHG_WTCXListActivity today = Robolectric.buildActivity(JY_BJHG_WTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> today.resultAdapter.getCount() > 0);
		assertEquals(1, today.resultAdapter.getCount());
		assertEquals("30000.00", today.contentArray[0][3]);
	}

	@Test
	public void dealQueryListsTheAccountsDeals() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		// Places a sell of 100 shares of the first position at 0.01, so the list has a deal to
		// wait for.
		TradeData.placeOrder(account, held.code, held.market, "S", 0.01, 100, new String[1]);
		PrefsStore.putString("JY_BJHG_CJCX_START_DATE", RepoData.day(-30));
		PrefsStore.putString("JY_BJHG_CJCX_END_DATE", RepoData.day(0));
		JY_BJHG_CJCXListActivity list = Robolectric.buildActivity(JY_BJHG_CJCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() > 0);
		// The row count must match every deal on the account, and column 2 carries the stock code.
		assertEquals(account.deals.size(), list.resultAdapter.getCount());
		assertEquals(account.deals.get(0).code, list.contentArray[0][2]);
	}

	/** Running repos not yet expired, and the bonds pledged behind them. */
	@Test
	public void runningReposAndPledges() throws Exception {
		JY_BJHG_WDQHGCXActivity running = Robolectric.buildActivity(JY_BJHG_WDQHGCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> running.resultAdapter.getCount() > 0);
		assertEquals(2, running.resultAdapter.getCount());
		// Status "1" on the first repo takes it off the running list, leaving HG0902 alone.
		RepoData.repos.get("10001").get(0).status = "1";
		JY_BJHG_WDQHGCXActivity after = Robolectric.buildActivity(JY_BJHG_WDQHGCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> after.resultAdapter.getCount() > 0);
		assertEquals("HG0902", after.contentArray[0][0]);
		assertEquals(1, after.resultAdapter.getCount());

		JY_BJHG_DYZYWCXActivity pledges = Robolectric.buildActivity(JY_BJHG_DYZYWCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> pledges.resultAdapter.getCount() > 0);
		assertArrayEquals(new String[] { "010107", "21国债⑺", "500", "1.00", "50000.00" }, Arrays.copyOf(pledges.contentArray[0], 5));
	}

	/** A new share chosen in the list is asked for; a quantity past what the quota leaves is refused, one within it is booked. */
	@Test
	public void subscriptionStaysWithinTheQuota() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		// Dropping the market 2 subscriptions restores the full quota before it is read.
		NewShareData.subscriptions.removeIf(s -> s.market == 2);
		// The form's cap is the smaller of the 15000 limit stored below and the quota left. With a
		// quota of 20000, left is 15000.
		long left = Math.min(15000, NewShareData.quota(account, 2));
		// The code, issue price and upper limit that the form reads when it is built.
		PrefsStore.putString("XINGUSHENGOU_SHENGOU", "780123");
		PrefsStore.putString("XINGUSHENGOU_FXJG", "12.35");
		PrefsStore.putString("XINGUSHENGOU_SGSX", "15000");
		SubscribeNewStockActivity form = Robolectric
				.buildActivity(SubscribeNewStockActivity.class).setup().get();
		EditText max = (EditText) form.findViewById(R.id.gu);
		TradeQueryTest.waitFor(() -> max.length() > 0);
		assertEquals(String.valueOf(left), max.getText().toString());
		assertEquals("A123456789", ((EditText) form.findViewById(R.id.hs)).getText().toString());

		int before = NewShareData.subscriptions.size();
		EditText qty = (EditText) form.findViewById(R.id.gO);
		// left + 1000 is refused at once by a toast naming the cap.
		qty.setText(String.valueOf(left + 1000));
		form.findViewById(R.id.bG).performClick();
		assertEquals("申购数量超过可申购额度" + left, ShadowToast.getTextOfLatestToast());
		qty.setText("1000");
		form.findViewById(R.id.bG).performClick();
		TradeQueryTest.waitFor(() -> NewShareData.subscriptions.size() > before);
		// A booking of 1000 lowers the shown cap by the same amount, for example from 15000 to
		// 14000.
		TradeQueryTest.waitFor(() -> max.getText().toString().equals(String.valueOf(left - 1000)));
		assertEquals(String.valueOf(left - 1000), max.getText().toString());
	}

	/** A held warrant's code fills the form; more than it holds is refused, an exercise within it buys the underlying at the exercise price. */
	@Test
	public void warrantExerciseWithinTheHeldQuantity() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		// Quantity of 600000 held before the exercise; 600000 is the stock the warrant buys.
		long shares = account.position("600000").qty;
		JY_QZXQ_Activity form = Robolectric
				.buildActivity(JY_QZXQ_Activity.class).setup().get();
		((EditText) form.findViewById(R.id.gF)).setText("580026");
		EditText held = (EditText) form.findViewById(R.id.gE);
		TradeQueryTest.waitFor(() -> held.length() > 0);
		// Typing the code fills in the warrants held, 2000, and the exercise price, 8.000.
		assertEquals("2000", held.getText().toString());
		assertEquals("8.000", ((EditText) form.findViewById(R.id.gG)).getText().toString());

		EditText qty = (EditText) form.findViewById(R.id.gH);
		qty.setText("3000");
		form.findViewById(R.id.bd).performClick();
		// 3000 is more than the 2000 held, so a toast refuses it and no confirmation is asked.
		assertEquals("行权数量超过可行权数量", ShadowToast.getTextOfLatestToast());
		qty.setText("1000");
		form.findViewById(R.id.bd).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> account.position("600000").qty > shares);
		assertEquals(shares + 1000, account.position("600000").qty);
		// 1000 exercised at 8.000 costs 8000 and adds 1000 shares. The warrant count, keyed by
		// account and code joined, falls from 2000 to 1000.
		assertEquals(cash - 8000, account.cash, 0.001);
		assertEquals(Long.valueOf(1000), RepoData.warrantsHeld.get("10001580026"));
	}

	/** A session whose login brought no shareholder accounts still asks for a warrant and exercises it. */
	@Test
	public void warrantExerciseWithoutShareholderAccounts() throws Exception {
		// Null arrays model a login that brought no shareholder accounts.
		AppContext.slot(1).marketCodes = null;
		AppContext.slot(1).holderCodes = null;
		JY_QZXQ_Activity form = Robolectric
				.buildActivity(JY_QZXQ_Activity.class).setup().get();
		((EditText) form.findViewById(R.id.gF)).setText("580026");
		EditText held = (EditText) form.findViewById(R.id.gE);
		TradeQueryTest.waitFor(() -> held.length() > 0);
		((EditText) form.findViewById(R.id.gH)).setText("1000");
		form.findViewById(R.id.bd).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> RepoData.warrantsHeld.get("10001580026") == 1000L);
		assertEquals(Long.valueOf(1000), RepoData.warrantsHeld.get("10001580026"));
	}

	/** The new-share news opens on its menu; an entry opens its list of articles, an article its text. */
	@Test
	public void newShareNewsMenuOpensItsArticles() throws Exception {
		PrefsStore.putString("SGB_ZIXUN_TITLE", "新股资讯");
		SGBZixunWebViewActivity news = Robolectric
				.buildActivity(SGBZixunWebViewActivity.class).setup().get();
		WebView web = (WebView) news.findViewById(R.id.ta);
		// The menu arrives through loadDataWithBaseURL on the shadow WebView, and its HTML names
		// the N1 list.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("N1"));

		NewsData.Item first = NewsData.list("N1", null).get(0);
		// Calling the WebViewClient with "0" acts as a tap on entry 0. The first call opens the N1
		// list from the menu, and the second opens its first article.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "0");
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(first.title));
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "0");
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("information-detail"));
		// The article shows its first line, split on \r\n, HTML-encoded, so the check encodes it
		// the same way.
		String line = first.content.split("\r\n")[0];
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(TextUtils.htmlEncode(line)));
	}

	@Test
	public void newShareNewsPagesBetweenArticles() throws Exception {
		PrefsStore.putString("SGB_ZIXUN_TITLE", "新股资讯");
		// Each helper gets a newly built activity, so neither starts from pages the other left
		// open.
		OldInfoPagesTest.pagesBetweenArticles(Robolectric.buildActivity(SGBZixunWebViewActivity.class).setup().get());
		OldInfoPagesTest.pagesBackToAListWithoutButtons(Robolectric.buildActivity(SGBZixunWebViewActivity.class).setup().get());
	}

	/** Renewal settings: a chosen repo stops renewing; a new end date is taken only where the product lets it be set. */
	@Test
	public void renewalSettingsChangeTheChosenRepo() throws Exception {
		JY_BJHG_XZBGActivity screen = Robolectric
				.buildActivity(JY_BJHG_XZBGActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() > 0);
		// Column 6 is the renewal state, 续做 before any change.
		assertEquals("续做", screen.contentArray[0][6]);
		ListView rows = TradeQueryTest.listIn(screen.findViewById(R.id.ok));
		rows.performItemClick(null, 0, 0);
		screen.findViewById(R.id.as).performClick();
		// Row 0 picked and as pressed: the repo's renew flag turns "0", and the reloaded list
		// shows 不续做.
		TradeQueryTest.waitFor(() -> "0".equals(RepoData.repos.get("10001").get(0).renew));
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() > 0 && "不续做".equals(screen.contentArray[0][6]));

		rows.performItemClick(null, 1, 1);
		screen.findViewById(R.id.ar).performClick();
		// The yyyyMMdd day is split into parts, and the month is lowered by one because
		// DatePickerDialog counts months from 0.
		String end = RepoData.day(30);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(
				Integer.parseInt(end.substring(0, 4)), Integer.parseInt(end.substring(4, 6)) - 1, Integer.parseInt(end.substring(6)));
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> "该产品不能变更终止日期".equals(ShadowToast.getTextOfLatestToast()));
		// Repo 1's product does not let its end date change, so the end date stays today's.
		assertEquals(RepoData.day(0), RepoData.repos.get("10001").get(1).endDate);
	}

	static void pickDate(String day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(4, 6)) - 1, Integer.parseInt(day.substring(6)));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work, so whatever the positive button posted is done
		// before the caller's next step.
		ShadowLooper.idleMainLooper();
	}

	/** A booked early repurchase takes a day after today and before the repo's end only. */
	@Test
	public void earlyRepurchaseIsBookedBeforeTheEndOnly() throws Exception {
		JY_BJHG_YYTQGHActivity screen = Robolectric
				.buildActivity(JY_BJHG_YYTQGHActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		assertEquals(2, screen.listAdapter.getCount());
		screen.findViewById(R.id.jz).performClick();
		pickDate(RepoData.day(2));
		ListView rows = TradeQueryTest.listIn(screen.findViewById(R.id.ok));
		// Both rows are checked, and the one date, two days ahead, applies to both.
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		screen.findViewById(R.id.ap).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("预约日期须在今天之后、到期日之前"));
		// Repo 0 ends later and takes the date. Repo 1 ends today, as the renewal test shows, so
		// day(2) is not before its end and its booking is refused.
		TradeQueryTest.waitFor(() -> RepoData.day(2).equals(RepoData.repos.get("10001").get(0).bookedDate));
		assertEquals(null, RepoData.repos.get("10001").get(1).bookedDate);
	}

	@Test
	public void renewalStopIsBookedForTheCheckedRepo() throws Exception {
		JY_BJHG_YYBZXZActivity screen = Robolectric
				.buildActivity(JY_BJHG_YYBZXZActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		screen.findViewById(R.id.jz).performClick();
		pickDate(RepoData.day(2));
		TradeQueryTest.listIn(screen.findViewById(R.id.ok)).performItemClick(null, 0, 0);
		screen.findViewById(R.id.ap).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> "0".equals(RepoData.repos.get("10001").get(0).renew));
		// Only the checked first repo stops renewing; the second keeps "1".
		assertEquals("1", RepoData.repos.get("10001").get(1).renew);
	}

	@Test
	public void bookedEarlyRepurchaseIsCancelled() throws Exception {
		// A booking set directly on repo 0 makes it the only row of the cancel list.
		RepoData.repos.get("10001").get(0).bookedDate = RepoData.day(2);
		JY_BJHG_YYTQGHCXActivity screen = Robolectric
				.buildActivity(JY_BJHG_YYTQGHCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		assertEquals(1, screen.listAdapter.getCount());
		TradeQueryTest.listIn(screen.findViewById(R.id.ok)).performItemClick(null, 0, 0);
		screen.findViewById(R.id.ap).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> RepoData.repos.get("10001").get(0).bookedDate == null);
		// After the cancel, the list queries again and comes back empty.
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() == 0);
	}

	@Test
	public void earlyRepurchaseBookedForTomorrowFromTheNewList() throws Exception {
		JY_BJHG_YYTQGH_NewActivity screen = Robolectric
				.buildActivity(JY_BJHG_YYTQGH_NewActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() > 0);
		TradeQueryTest.listIn(screen.findViewById(R.id.ok)).performItemClick(null, 0, 0);
		screen.findViewById(R.id.ap).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This list books without a date picker, and the date set is tomorrow's.
		TradeQueryTest.waitFor(() -> RepoData.day(1).equals(RepoData.repos.get("10001").get(0).bookedDate));
	}

	/** The confirmation names the one checked repo, not a row clicked twice (so unchecked) after it. */
	@Test
	public void earlyRepurchaseConfirmationNamesTheCheckedRepo() throws Exception {
		JY_BJHG_YYTQGH_NewActivity screen = Robolectric
				.buildActivity(JY_BJHG_YYTQGH_NewActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.listAdapter.getCount() == 2);
		ListView rows = TradeQueryTest.listIn(screen.findViewById(R.id.ok));
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		// The second click on row 1 unchecks it, leaving row 0, HG0901, as the only checked row.
		rows.performItemClick(null, 1, 1);
		screen.findViewById(R.id.ap).performClick();
		String summary = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(summary, summary.contains("成交编号：HG0901"));
	}

	/** The bond-repo home opens the reverse repo pad; its quantity must be whole lots of 10 张, and a good one lends the cash. */
	@Test
	public void reverseRepoTakesWholeLotsFromTheBondRepoHome() throws Exception {
		JYZQHGHomeActivity home = Robolectric
				.buildActivity(JYZQHGHomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.hX)).performItemClick(null, 0, 0);
		assertEquals(JYZQHG_NHGActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		int repos = RepoData.exchangeRepos.size();
		// 15 is tried first and refused. 20 is whole lots and goes through; the pad is built
		// afresh each time.
		for (String wanted : new String[] { "15", "20" }) {
			// The pad reads its code and name from these keys when it is built.
			PrefsStore.putString("HQ_STOCKCODE", "204001");
			PrefsStore.putString("HQ_STOCKNAME", "GC001");
			JYZQHG_NHGActivity pad = Robolectric
					.buildActivity(JYZQHG_NHGActivity.class).setup().get();
			EditText price = (EditText) pad.findViewById(R.id.s);
			// The quote has arrived once the price field starts with "2.".
			TradeQueryTest.waitFor(() -> price.getText().toString().startsWith("2."));
			((EditText) pad.findViewById(R.id.gy)).setText(wanted);
			pad.findViewById(R.id.aT).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (wanted.equals("15")) {
				TradeQueryTest.waitFor(() -> ShadowToast.showedToast("回购数量须为10张的整数倍"));
			}
		}
		TradeQueryTest.waitFor(() -> RepoData.exchangeRepos.size() > repos);
		// Twenty 张 lend 2000 of cash, 100 each. The one new exchange repo sits at the old size's
		// index, with its code in column 1.
		assertEquals(cash - 2000, account.cash, 0.001);
		assertEquals("204001", RepoData.exchangeRepos.get(repos)[1]);
	}
}
