/*
 * Robolectric tests of the query, cancel, deal and statement screens against account 10001 in
 * TradeData. Each test places orders straight into TradeData with placeOrder, builds a screen and
 * uses waitFor until its adapter or a text view shows the reply, then compares contentArray
 * columns or texts with figures worked out from TradeData. A sell at 0.01 is used where a filled
 * deal is needed, and one at 99999 where an order must stay open. Date ranges go into
 * ViewParams.bundle or PrefsStore before the list screen is built. waitFor and listIn are shared
 * with the other trade tests.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.jy.activity.JYLSCJCXListActivity;
import com.fennovik.android.phone.jy.activity.JYWTCXActivity;
import com.fennovik.android.phone.jy.activity.JYWTCXListActivity;
import com.fennovik.android.phone.jy.activity.JYCCCXActivity;
import com.fennovik.android.phone.jy.activity.JYCJCXActivity;
import com.fennovik.android.phone.jy.activity.JYCJCXListActivity;
import com.fennovik.android.phone.jy.activity.JYWTCDActivity;
import com.fennovik.android.phone.jy.activity.JYZCCXActivity;
import com.fennovik.android.phone.jy.activity.JYPHCXActivity;
import com.fennovik.android.phone.jy.activity.JYEDCXActivity;
import com.fennovik.android.phone.jy.activity.JYZQCXActivity;
import com.fennovik.android.phone.jy.activity.JY_DZD_Activity;
import com.fennovik.android.phone.jy.activity.JY_DZD_ListActivity;
import com.fennovik.android.phone.jy.activity.JYZJLSActivity;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.JYZQCXNewActivity;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's trade queries against the stand-in's trade account 10001. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {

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
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// The reset before each session means counts such as one deal or two open orders come only
		// from this test's own orders.
		TradeData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		// The session is taken straight from TradeData.login, so the screens built later query as
		// 10001 without a login screen.
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	/**
	 * Checks up to 1200 times, about 30 seconds, idling the main looper and sleeping 25 ms between
	 * checks; it stops only when KdsHost.quiet() and the condition are both true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			// The sleep gives replies on other threads time to arrive; the looper idle then runs
			// what they posted on the main thread.
			Thread.sleep(25);
		}
		// Runs once more after the loop, so work posted by the last reply has run; a wait that
		// hits the limit returns without failing and leaves the asserts after it to report.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void positionsShowTheAccountsHoldings() throws Exception {
		JYCCCXActivity activity = Robolectric.buildActivity(JYCCCXActivity.class).setup().get();
		// Rows are compared through contentArray, which holds each row's columns as strings; only
		// the first four columns are checked.
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		TradeData.Account account = TradeData.accounts.get("10001");
		assertEquals(account.positions.size(), activity.resultAdapter.getCount());
		TradeData.Position first = account.positions.get(0);
		assertArrayEquals(new String[] { first.name, first.code, String.valueOf(first.qty), String.valueOf(first.available) },
				Arrays.copyOf(activity.contentArray[0], 4));
	}

	/** The ListView a ScrollListView (or any view group) shows its rows in. */
	public static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// Children are searched depth-first in order, so the first ListView met is returned; a
		// leaf that is not a ListView gives null.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void checkedOrderIsCancelledAndLeavesTheList() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		String[] error = new String[1];
		// placeOrder reports failures through the one-element error array; at 99999 both sell
		// orders stay open, so the cancel list has two rows.
		TradeData.Order first = TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, error);
		TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, error);

		JYWTCDActivity activity = Robolectric.buildActivity(JYWTCDActivity.class).setup().get();
		waitFor(() -> activity.listAdapter.getCount() == 2);
		ListView list = listIn(activity.findViewById(R.id.os));
		// Row 0, the first order placed, is ticked; after the click on aO the list must drop to
		// one row and that order must have status "3".
		list.performItemClick(null, 0, 0);
		activity.findViewById(R.id.aO).performClick();
		waitFor(() -> activity.listAdapter.getCount() == 1);

		assertEquals(1, activity.listAdapter.getCount());
		assertEquals("3", first.status);
	}

	@Test
	public void ticksBelongToTheirOwnListAndItsRowsNow() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		TradeData.Order first = TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);
		TradeData.Order last = TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);
		JYWTCDActivity activity = Robolectric.buildActivity(JYWTCDActivity.class).setup().get();
		waitFor(() -> activity.listAdapter.getCount() == 2);
		// Row 1, the later order, is ticked before a second cancel list is built.
		listIn(activity.findViewById(R.id.os)).performItemClick(null, 1, 1);

		// A second cancel list built meanwhile leaves this list's tick alone.
		JYWTCDActivity second = Robolectric.buildActivity(JYWTCDActivity.class).setup().get();
		waitFor(() -> second.listAdapter.getCount() == 2);
		activity.findViewById(R.id.aO).performClick();
		waitFor(() -> activity.listAdapter.getCount() == 1);
		assertEquals("3", last.status);

		// The tick of the row that left the list does not count for the next cancel.
		listIn(activity.findViewById(R.id.os)).performItemClick(null, 0, 0);
		// After the refresh the earlier order is the only row left, at row 0; ticking it must
		// empty the list and give it status "3" too.
		activity.findViewById(R.id.aO).performClick();
		waitFor(() -> activity.listAdapter.getCount() == 0);
		assertEquals("3", first.status);
	}

	@Test
	public void filledOrderShowsInTheDeals() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		// The 0.01 sell gives one deal, and the range from 20200101 to 20991231 in
		// ViewParams.bundle is wide enough to include it.
		TradeData.placeOrder(account, held.code, held.market, "S", 0.01, 100, new String[1]);
		ViewParams.bundle.putString("JY_CJCX_START_DATE", "20200101");
		ViewParams.bundle.putString("JY_CJCX_END_DATE", "20991231");

		JYCJCXListActivity activity = Robolectric.buildActivity(JYCJCXListActivity.class).setup().get();
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		assertEquals(1, activity.resultAdapter.getCount());
		// The first five columns are name, code, the side text, the price with two decimals and
		// the whole quantity.
		assertArrayEquals(new String[] { held.name, held.code, "卖出", "0.01", "100" }, Arrays.copyOf(activity.contentArray[0], 5));
	}

	@Test
	public void historyOrdersOfTheDateRange() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		TradeData.Order order = TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);
		// This screen's range goes into PrefsStore.params rather than ViewParams.bundle.
		PrefsStore.params.putString("JY_WTCX_START_DATE", "20200101");
		PrefsStore.params.putString("JY_WTCX_END_DATE", "20991231");

		JYWTCXListActivity activity = Robolectric.buildActivity(JYWTCXListActivity.class).setup().get();
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		assertEquals(1, activity.resultAdapter.getCount());
		// The open order's two columns after the quantity must both be "0", and the last two must
		// be the order's own date and id.
		assertArrayEquals(new String[] { held.name, held.code, "卖出", "99999.00", "100", "0", "0", order.date, order.id },
				Arrays.copyOf(activity.contentArray[0], 9));
	}

	@Test
	public void historyDealsOfTheAccount() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(1);
		// Position 1 is used here, with 200 shares, so this deal differs from the ones the other
		// tests place.
		TradeData.placeOrder(account, held.code, held.market, "S", 0.01, 200, new String[1]);
		PrefsStore.putString("JY_CJCX_START_DATE", "20200101");
		PrefsStore.putString("JY_CJCX_END_DATE", "20991231");

		JYLSCJCXListActivity activity = Robolectric.buildActivity(JYLSCJCXListActivity.class).setup().get();
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		assertEquals(1, activity.resultAdapter.getCount());
		assertArrayEquals(new String[] { held.name, held.code, "卖出", "0.01", "200" }, Arrays.copyOf(activity.contentArray[0], 5));

		// An end date in 2020 must give an empty list; with no row to wait for, the wait ends when
		// the latest dialog is no longer showing.
		PrefsStore.putString("JY_CJCX_END_DATE", "20201231");
		JYLSCJCXListActivity before = Robolectric.buildActivity(JYLSCJCXListActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, before.resultAdapter.getCount());
	}

	@Test
	public void orderQueryFormOpensTheListFromSixDaysBack() throws Exception {
		// With both dates removed the form supplies its own: end today and start six days back,
		// both as yyyyMMdd; a query on the 10th expects a start on the 4th.
		PrefsStore.params.remove("JY_WTCX_START_DATE");
		PrefsStore.params.remove("JY_WTCX_END_DATE");
		JYWTCXActivity form = Robolectric.buildActivity(JYWTCXActivity.class).setup().get();
		form.findViewById(R.id.btn_query).performClick();

		Intent next = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(JYWTCXListActivity.class.getName(), next.getComponent().getClassName());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		assertEquals(day.format(c.getTime()), PrefsStore.params.getString("JY_WTCX_END_DATE"));
		c.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals(day.format(c.getTime()), PrefsStore.params.getString("JY_WTCX_START_DATE"));
	}

	@Test
	public void dealQueryFormOpensTodaysOrTheHistoryList() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// A range of today alone must start JYCJCXListActivity; moving only the start back to
		// 20200101 must start JYLSCJCXListActivity instead.
		ViewParams.bundle.putString("JY_CJCX_START_DATE", today);
		ViewParams.bundle.putString("JY_CJCX_END_DATE", today);
		JYCJCXActivity form = Robolectric.buildActivity(JYCJCXActivity.class).setup().get();
		form.findViewById(R.id.bt).performClick();
		assertEquals(JYCJCXListActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		ViewParams.bundle.putString("JY_CJCX_START_DATE", "20200101");
		JYCJCXActivity range = Robolectric.buildActivity(JYCJCXActivity.class).setup().get();
		range.findViewById(R.id.bt).performClick();
		assertEquals(JYLSCJCXListActivity.class.getName(),
				Shadows.shadowOf(range).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void assetsShowTheAccountsMoneyAndProfit() throws Exception {
		JYZCCXActivity activity = Robolectric.buildActivity(JYZCCXActivity.class).setup().get();
		// kz starts empty, so the wait ends once the reply has filled it.
		waitFor(() -> !"".equals(((TextView) activity.findViewById(R.id.kz)).getText().toString()));

		TradeData.Account account = TradeData.accounts.get("10001");
		double profit = 0;
		for (TradeData.Position p : account.positions) {
			// Profit is summed per position as (price - cost) times qty; for example 200 shares at
			// a cost of 10.00 and a price of 10.50 add 100.00.
			profit += (TradeData.price(p.code, p.market) - p.cost) * p.qty;
		}
		assertEquals("200000.00", ((TextView) activity.findViewById(R.id.kz)).getText().toString());
		// Totals are compared after %.2f formatting: 200000 cash plus the market value of the
		// positions.
		assertEquals(String.format("%.2f", 200000 + account.marketValue()),
				((TextView) activity.findViewById(R.id.kB)).getText().toString());
		assertEquals(String.format("%.2f", profit), ((TextView) activity.findViewById(R.id.kA)).getText().toString());
	}

	@Test
	public void fundFlowFromTheTradeHomeListsTodaysDeal() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		TradeData.placeOrder(account, held.code, held.market, "S", 0.01, 100, new String[1]);

		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.jF)).performItemClick(null, 7, 7);
		JYZJLSActivity activity = Robolectric.buildActivity(JYZJLSActivity.class, Shadows.shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertTrue(activity.findViewById(R.id.tp).isShown());
		activity.findViewById(R.id.tp).performClick();
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		assertEquals(1, activity.resultAdapter.getCount());
		// Columns 1 to 3: the side text, the amount 100 × 0.01 = 1.00 and the balance 200000 +
		// 1.00 = 200001.00.
		assertArrayEquals(new String[] { "证券卖出", "1.00", "200001.00" }, Arrays.copyOfRange(activity.contentArray[0], 1, 4));
		assertTrue(activity.findViewById(R.id.ou).isShown());
	}

	@Test
	public void statementFromTheChosenDateListsTheDeals() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(1);
		TradeData.placeOrder(account, held.code, held.market, "S", 0.01, 300, new String[1]);

		JY_DZD_Activity form = Robolectric.buildActivity(JY_DZD_Activity.class).setup().get();
		// The form is clicked without choosing a date; the list is then built on its own rather
		// than from the started intent.
		form.findViewById(R.id.bt).performClick();
		assertEquals(JY_DZD_ListActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JY_DZD_ListActivity list = Robolectric.buildActivity(JY_DZD_ListActivity.class).setup().get();
		waitFor(() -> list.resultAdapter.getCount() > 0);

		// Columns 1 to 7: the side text, name, code, quantity 300, price 0.01, amount 300 × 0.01 =
		// 3.00 and balance 200000 + 3.00 = 200003.00.
		assertArrayEquals(new String[] { "证券卖出", held.name, held.code, "300", "0.01", "3.00", "200003.00" },
				Arrays.copyOfRange(list.contentArray[0], 1, 8));
	}

	@Test
	public void allotmentNumbersOfTodaysSubscriptionsAndTheQuotaPerMarket() throws Exception {
		JYPHCXActivity phcx = Robolectric.buildActivity(JYPHCXActivity.class).setup().get();
		// tc is clicked before the wait; stateArray holds a colour for each cell, and the chosen
		// cells must be Color.BLACK.
		phcx.findViewById(R.id.tc).performClick();
		waitFor(() -> phcx.resultAdapter.getCount() > 0);
		assertEquals(2, phcx.resultAdapter.getCount());
		assertArrayEquals(new String[] { "732777", "10000001", "5", "5000" }, Arrays.copyOfRange(phcx.contentArray[0], 2, 6));
		assertEquals(Color.BLACK, phcx.stateArray[0][0]);

		// cx must start JYZQCXActivity; that screen and the tabbed JYZQCXNewActivity are then
		// built on their own, and each must list the same two rows after its own click.
		phcx.findViewById(R.id.cx).performClick();
		assertEquals(JYZQCXActivity.class.getName(),
				Shadows.shadowOf(phcx).getNextStartedActivity().getComponent().getClassName());
		JYZQCXActivity zqcx = Robolectric.buildActivity(JYZQCXActivity.class).setup().get();
		zqcx.findViewById(R.id.tc).performClick();
		waitFor(() -> zqcx.resultAdapter.getCount() > 0);
		assertEquals(2, zqcx.resultAdapter.getCount());
		assertEquals(Color.BLACK, zqcx.stateArray[1][5]);
		JYZQCXNewActivity tabbed = Robolectric
				.buildActivity(JYZQCXNewActivity.class).setup().get();
		tabbed.findViewById(R.id.aV).performClick();
		waitFor(() -> tabbed.resultAdapter.getCount() > 0);
		assertEquals(2, tabbed.resultAdapter.getCount());
		assertEquals(Color.BLACK, tabbed.stateArray[0][0]);

		JYEDCXActivity edcx = Robolectric.buildActivity(JYEDCXActivity.class).setup().get();
		waitFor(() -> edcx.resultAdapter.getCount() > 0);
		TradeData.Account account = TradeData.accounts.get("10001");
		// Quota per market: value over 10000, truncated, times 1000 for market 2 and 500 for
		// market 1; for example 10.33 × 5000 = 51650, / 10000 = 5.165, truncated to 5, times 1000
		// = 5000.
		long sh = (long) (TradeData.price("600000", 2) * 5000 / 10000) * 1000;
		long sz = (long) (TradeData.price("000001", 1) * 3000 / 10000) * 500;
		// Row 0 pairs with the holder of market 1 and row 1 with the holder of market 2, matching
		// the two quotas worked out above.
		assertArrayEquals(new String[] { "深圳", account.holders.get(1), String.valueOf(sz) }, Arrays.copyOf(edcx.contentArray[0], 3));
		assertArrayEquals(new String[] { "上海", account.holders.get(2), String.valueOf(sh) }, Arrays.copyOf(edcx.contentArray[1], 3));
		assertEquals(Color.BLACK, edcx.stateArray[1][2]);
	}

	/** The bond query's start date takes a day before today (the 1st, or on the 1st a day of last month). */
	@Test
	public void bondQueryStartDateTakesAnEarlierDay() throws Exception {
		JYZQCXNewActivity tabbed = Robolectric.buildActivity(JYZQCXNewActivity.class).setup().get();
		Calendar pick = Calendar.getInstance();
		// After the 1st the pick is the 1st of this month; on the 1st of February to December it
		// goes 14 days back into last month, so March 1 gives a day in mid February; on January 1
		// neither branch runs and the pick is today.
		if (pick.get(Calendar.DAY_OF_MONTH) > 1) {
			pick.set(Calendar.DAY_OF_MONTH, 1);
		} else if (pick.get(Calendar.MONTH) > 0) {
			pick.add(Calendar.DAY_OF_MONTH, -14);
		}
		tabbed.findViewById(R.id.td).performClick();
		// The latest dialog after the click on td is cast to DatePickerDialog; updateDate takes a
		// zero-based month, which is what Calendar.MONTH gives.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(pick.getTime());
		// td must show the picked day as yyyy-MM-dd once the screen has handled the choice.
		waitFor(() -> day.equals(((TextView) tabbed.findViewById(R.id.td)).getText().toString()));
		assertEquals(day, ((TextView) tabbed.findViewById(R.id.td)).getText().toString());
	}

	@Test
	public void cancelOfAnOrderFilledMeanwhileIsRefused() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		TradeData.Position held = account.positions.get(0);
		TradeData.Order order = TradeData.placeOrder(account, held.code, held.market, "S", 99999, 100, new String[1]);
		JYWTCDActivity activity = Robolectric.buildActivity(JYWTCDActivity.class).setup().get();
		waitFor(() -> activity.listAdapter.getCount() == 1);
		// The status changes in TradeData only after the list has loaded, so the row is still
		// shown; the cancel must be refused with the toast, the order must keep "2", and the
		// refreshed list must end empty.
		order.status = "2";

		listIn(activity.findViewById(R.id.os)).performItemClick(null, 0, 0);
		activity.findViewById(R.id.aO).performClick();
		waitFor(() -> activity.listAdapter.getCount() == 0);

		assertEquals("该委托不可撤单", ShadowToast.getTextOfLatestToast());
		assertEquals("2", order.status);
	}
}
