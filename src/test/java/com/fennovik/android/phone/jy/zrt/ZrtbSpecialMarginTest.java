/*
 * Drives the special margin screens through Robolectric against the StandInServer's credit account
 * 20001 and checks that what each screen sends changes the server's account and contract records.
 * Before each test, TradeData and RzrqData are reset and AppContext slot 2 is logged in as the
 * credit account. Each test then seeds orders or contracts straight through RzrqData, clicks an
 * item of the home list to see which screen it starts, and builds that screen itself with its
 * inputs already put in PrefsStore. Replies arrive asynchronously, so every check waits through
 * waitFor, and drainReplies lets outstanding replies land before the next test resets the data.
 */
package com.fennovik.android.phone.jy.zrt;

import static com.fennovik.android.phone.jy.TradeQueryTest.listIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_HomeActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_WTCDActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_WTCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_WTCXListActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_MMActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_ZJHKActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_ZJHQActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.text.SimpleDateFormat;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The special margin screens (home 1300) against the stand-in's credit account 20001 and its contracts. */
@RunWith(RobolectricTestRunner.class)
public class ZrtbSpecialMarginTest {

	/**
	 * The server is started once for the whole class, and every test shares it; only its data is
	 * reset per test, in creditLogin.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void creditLogin() throws InterruptedException {
		// Stores 0 under key_help_on_first in the user_data preferences before InitActivity is
		// built, so initialisation runs with that value already in place.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Initialisation counts as finished once InitActivity has asked to start another activity;
		// nothing after this line runs before that.
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Both data stores are reset and the login cleared after initialisation, so nothing
		// initialisation did survives into the test.
		TradeData.reset();
		RzrqData.reset();
		AppContext.clearLogin();
		// Slot 2 is filled by hand instead of through a login screen, and its session id is the
		// one TradeData.login issues for 20001 as a CREDIT account.
		AppContext.Account c = AppContext.slot(2);
		c.account = "20001";
		c.accountType = "Z";
		c.sessionId = TradeData.login("20001", "111111", TradeData.CREDIT);
		// Market codes and holder codes pair by index: market "1" with 0123456780, market "2" with
		// A123456780.
		c.marketCodes = new String[] { "1", "2" };
		c.holderCodes = new String[] { "0123456780", "A123456780" };
		c.loggedIn = true;
	}

	/**
	 * Polls at most 1200 times with 25 ms sleeps, about 30 seconds, and stops early only when
	 * KdsHost is quiet and the condition holds together. A timeout does not fail by itself; the
	 * assertion that follows reports it. The last idle runs callbacks queued by the final reply.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the most recently shown dialog, so it relies on the submit
	 * just before it having opened a confirmation.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The user picks the spinner's row. */
	static void choose(Activity a, int id, int row) {
		Spinner s = (Spinner) a.findViewById(id);
		s.setSelection(row);
		// The listener is called directly with row as both position and id, so the screen reacts
		// to the new row at once.
		s.getOnItemSelectedListener().onItemSelected(s, null, row, row);
	}

	static String opened(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call on the same activity
		// returns the start after it.
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Replies still on their way (the pads re-query after an order) run within the test that asked for them. */
	@After
	public void drainReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	/**
	 * Two financed buys of 1000 shares at the current price each book a contract. Only the first
	 * is named to the form, so a payment must be checked against that contract's balance and not
	 * against the account's whole debt.
	 */
	@Test
	public void cashRepaymentKeepsWithinTheNamedContract() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		TradeData.Order first = RzrqData.order(credit, "BR", "600000", 2, price, 1000, new String[1]);
		RzrqData.order(credit, "BR", "600000", 2, price, 1000, new String[1]);
		// The outstanding amount for the first contract only, read from the server before any
		// screen opens.
		double owed = RzrqData.outstanding(credit, RzrqData.contract(first.id));

		// Item 2 of the home list must start the app's MyJY_ cash repayment form; the form is then
		// built directly, because Robolectric does not follow the start.
		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 2, 2);
		assertEquals(MyJY_ZRTJR_ZXRZRQ_ZJHKActivity.class.getName(), opened(home));

		// The contract number and the amount owed go into PrefsStore.bundle before the form is
		// built, as a screen opening it would pass them.
		PrefsStore.bundle.putString("JY_ZRTCJ_HYBH", first.id);
		PrefsStore.bundle.putString("YHJE", String.format("%.2f", owed));
		MyJY_ZRTJR_ZXRZRQ_ZJHKActivity form = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_ZJHKActivity.class).setup().get();
		// The available amount filling in shows that the form's first query has come back.
		waitFor(() -> text(form, R.id.jyzxrzrqzjhk_availableamountedit).length() > 0);
		assertEquals(first.id, text(form, R.id.jyzxrzrqzjhk_contractnoedit));
		// Row 1 of the return-order spinner makes the available amount show the account's cash,
		// formatted with two decimals.
		choose(form, R.id.jyzxrzrqtcthk_returnorderspinner, 1);
		assertEquals(String.format("%.2f", credit.cash), text(form, R.id.jyzxrzrqzjhk_availableamountedit));

		double debt = credit.debt;
		((EditText) form.findViewById(R.id.jyzxrzrqzjhk_amountedit)).setText(String.format("%.2f", owed + 1));
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		confirm();
		waitFor(() -> "还款金额超过合约应还金额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还款金额超过合约应还金额", ShadowToast.getTextOfLatestToast());
		// A refused repayment leaves the debt unchanged to within 0.001.
		assertEquals(debt, credit.debt, 0.001);

		((EditText) form.findViewById(R.id.jyzxrzrqzjhk_amountedit)).setText("1000");
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		confirm();
		waitFor(() -> credit.debt < debt);
		// An accepted repayment of 1000 lowers the debt by exactly 1000.
		assertEquals(debt - 1000, credit.debt, 0.001);
	}

	/**
	 * Two short contracts of 300 and 200 shares are booked, and only the 200-share one is named,
	 * so returning 300 must be refused even though the account owes 500 in all.
	 */
	@Test
	public void shareReturnKeepsWithinTheNamedContract() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("601318", 2).zjcj;
		TradeData.Order older = RzrqData.order(credit, "SR", "601318", 2, price, 300, new String[1]);
		TradeData.Order named = RzrqData.order(credit, "SR", "601318", 2, price, 200, new String[1]);

		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 3, 3);
		assertEquals(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.class.getName(), opened(home));

		PrefsStore.bundle.putString("JY_ZRTCJ_HYBH", named.id);
		PrefsStore.bundle.putString("CODE", "601318");
		PrefsStore.bundle.putString("NAME", "中国平安");
		// YHSL carries the 200 shares the named contract owes; the available amount must show this
		// and not the 500 owed across both contracts.
		PrefsStore.bundle.putString("YHSL", "200");
		MyJY_ZRTJR_ZXRZRQ_ZJHQActivity form = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.class).setup().get();
		waitFor(() -> text(form, R.id.jyzxrzrqzjhq_availableamountedit).length() > 0);
		assertEquals("200", text(form, R.id.jyzxrzrqzjhq_availableamountedit));

		((EditText) form.findViewById(R.id.jyzxrzrqzjhq_amountedit)).setText("300");
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		confirm();
		// The toast says the returned quantity exceeds what the contract owes.
		waitFor(() -> "还券数量超过合约应还数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还券数量超过合约应还数量", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.jyzxrzrqzjhq_amountedit)).setText("200");
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		confirm();
		waitFor(() -> RzrqData.contract(named.id).returned == 200);
		assertEquals(200, RzrqData.contract(named.id).returned);
		assertEquals(0, RzrqData.contract(older.id).returned);
		// Shares are returned out of the account's 601318 holding, which must end at 800.
		assertEquals(800, credit.position("601318").qty);
	}

	/**
	 * The screen is paused and resumed between loading and submitting, and the stock code must
	 * still be the one sent.
	 */
	@Test
	public void shareReturnKeepsTheCodeShownWhenTheScreenComesBack() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		TradeData.Order named = RzrqData.order(credit, "SR", "601318", 2, StockData.find("601318", 2).zjcj, 200, new String[1]);
		PrefsStore.bundle.putString("JY_ZRTCJ_HYBH", named.id);
		PrefsStore.bundle.putString("CODE", "601318");
		PrefsStore.bundle.putString("NAME", "中国平安");
		PrefsStore.bundle.putString("YHSL", "200");
		ActivityController<MyJY_ZRTJR_ZXRZRQ_ZJHQActivity> screen = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.class).setup();
		MyJY_ZRTJR_ZXRZRQ_ZJHQActivity form = screen.get();
		waitFor(() -> text(form, R.id.jyzxrzrqzjhq_availableamountedit).length() > 0);

		screen.pause().resume();
		waitFor(() -> text(form, R.id.jyzxrzrqzjhq_availableamountedit).length() > 0);
		((EditText) form.findViewById(R.id.jyzxrzrqzjhq_amountedit)).setText("200");
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		// The confirmation text is read before it is confirmed; its second line names the code the
		// order will carry.
		String asked = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals("证券代码：601318", asked.split("\n")[1]);
		confirm();
		// A toast ends the wait too, so a refusal stops polling at once instead of running out the
		// 30 seconds; the assertion then tells the two outcomes apart.
		waitFor(() -> ShadowToast.getLatestToast() != null || RzrqData.contract(named.id).returned == 200);
		assertEquals(200, RzrqData.contract(named.id).returned);
	}

	/**
	 * The form is opened with no contract named, the code typed by hand, and then cut to five
	 * digits after the available amount loaded; the return must not go out for 601318.
	 */
	@Test
	public void shareReturnGoesOutOnlyForTheCodeShown() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		RzrqData.order(credit, "SR", "601318", 2, StockData.find("601318", 2).zjcj, 300, new String[1]);

		MyJY_ZRTJR_ZXRZRQ_ZJHQActivity form = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.class).setup().get();
		((EditText) form.findViewById(R.id.jyzxrzrqzjhk_stockdmedit)).setText("601318");
		waitFor(() -> text(form, R.id.jyzxrzrqzjhq_availableamountedit).length() > 0);
		((EditText) form.findViewById(R.id.jyzxrzrqzjhk_stockdmedit)).setText("60131");
		((EditText) form.findViewById(R.id.jyzxrzrqzjhq_amountedit)).setText("100");
		form.findViewById(R.id.jy_ordersubmitbtn).performClick();
		confirm();
		waitFor(() -> ShadowToast.getLatestToast() != null || RzrqData.sharesOwed("601318") != 300);
		// 300 shares still owed on 601318 shows that nothing was returned for it.
		assertEquals(300, RzrqData.sharesOwed("601318"));
	}

	/**
	 * An open financed buy at 1.00 and an open short sale at 99999 are placed; the cancel list
	 * must show both before one is ticked.
	 */
	@Test
	public void cancelTakesBackTheCheckedOpenOrder() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		TradeData.Order open = RzrqData.order(credit, "BR", "600000", 2, 1.00, 1000, new String[1]);
		RzrqData.order(credit, "SD", "601318", 2, 99999, 100, new String[1]);

		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 4, 4);
		assertEquals(JY_ZRTJR_ZXRZRQ_WTCDActivity.class.getName(), opened(home));
		JY_ZRTJR_ZXRZRQ_WTCDActivity cancel = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WTCDActivity.class).setup().get();
		waitFor(() -> cancel.listAdapter.getCount() == 2);
		// Row 0 is the financed buy, the order whose status is checked after the cancel.
		listIn(cancel.findViewById(R.id.lv_cancel_list)).performItemClick(null, 0, 0);
		cancel.findViewById(R.id.btn_action).performClick();
		waitFor(() -> cancel.listAdapter.getCount() == 1);
		// The cancelled buy's status becomes "3", and with it the debt it raised returns to 0.
		assertEquals("3", open.status);
		assertEquals(0, credit.debt, 0.001);
	}

	/**
	 * After row 1 is cancelled the list shrinks to one row, and pressing the action again must ask
	 * the user to choose an order to cancel, showing no tick was left on the remaining row.
	 */
	@Test
	public void anOrderCancelledFromTwoLeavesNothingTickedForTheNextCancel() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		RzrqData.order(credit, "BR", "600000", 2, 1.00, 1000, new String[1]);
		RzrqData.order(credit, "SD", "601318", 2, 99999, 100, new String[1]);

		JY_ZRTJR_ZXRZRQ_WTCDActivity cancel = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WTCDActivity.class).setup().get();
		waitFor(() -> cancel.listAdapter.getCount() == 2);
		listIn(cancel.findViewById(R.id.lv_cancel_list)).performItemClick(null, 1, 1);
		cancel.findViewById(R.id.btn_action).performClick();
		waitFor(() -> cancel.listAdapter.getCount() == 1);
		cancel.findViewById(R.id.btn_action).performClick();
		assertEquals("请选择要撤销的委托", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The same order must appear both in the single-day query and in a query over a range of
	 * dates, with different columns checked in each.
	 */
	@Test
	public void orderQueryListsTodaysOrdersOrTheRange() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		TradeData.Order order = RzrqData.order(credit, "SD", "601318", 2, 99999, 100, new String[1]);
		// Today's date in the default time zone, in the yyyyMMdd form the query dates are stored
		// in.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		PrefsStore.putString("JY_WTCX_START_DATE", today);
		PrefsStore.putString("JY_WTCX_END_DATE", today);
		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 5, 5);
		assertEquals(JY_ZRTJR_ZXRZRQ_WTCXActivity.class.getName(), opened(home));
		JY_ZRTJR_ZXRZRQ_WTCXActivity form = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WTCXActivity.class).setup().get();
		// The query button on the form does not load results itself; it starts the list screen,
		// which is then built directly.
		form.findViewById(R.id.btn_query).performClick();
		assertEquals(JY_ZRTJR_ZXRZRQ_WTCXListActivity.class.getName(), opened(form));

		JY_ZRTJR_ZXRZRQ_WTCXListActivity todays = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WTCXListActivity.class).setup().get();
		waitFor(() -> todays.resultAdapter.getCount() > 0);
		// For a one-day query, column 7 of the first row holds the order's time.
		assertEquals(order.time, todays.contentArray[0][7]);

		// Moving only the start date back widens the query to a range, and the list then shows the
		// order's date in column 7 and its id in column 8.
		PrefsStore.putString("JY_WTCX_START_DATE", "20200101");
		JY_ZRTJR_ZXRZRQ_WTCXListActivity range = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WTCXListActivity.class).setup().get();
		waitFor(() -> range.resultAdapter.getCount() > 0);
		// Name, code, the sell side, price with two decimals, quantity, two zero columns, date and
		// id, in that order.
		assertEquals(Arrays.asList("中国平安", "601318", "卖出", "99999.00", "100", "0", "0", order.date, order.id),
				Arrays.asList(Arrays.copyOf(range.contentArray[0], 9)));
	}

	@Test
	public void financedBuyPadShowsTheBuyableAmountAndBooksAContract() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		// JY_MM 19 is set before the home list is built and item 0 is clicked, which must start
		// the MyJY_ buy and sell pad.
		PrefsStore.putInt("JY_MM", 19);
		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 0, 0);
		assertEquals(MyJY_ZRTJR_ZXRZRQ_MMActivity.class.getName(), opened(home));

		// An empty HQ_STOCKCODE opens the pad without a stock, so the code is entered through the
		// picker dialog.
		PrefsStore.putString("HQ_STOCKCODE", "");
		MyJY_ZRTJR_ZXRZRQ_MMActivity pad = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_MMActivity.class).setup().get();
		pad.findViewById(R.id.gY).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// editIn finds the picker's text field wherever it sits in the dialog's view tree.
		ZrtmmSpecialMarginPadTest.editIn(picker.getWindow().getDecorView()).setText("600000");
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(pad, R.id.se).length() > 0);
		// For a code in market "2", the holder spinner must select that market's holder code.
		assertEquals("A123456780", ((Spinner) pad.findViewById(R.id.oy)).getSelectedItem());
		double price = StockData.find("600000", 2).zjcj;
		long buyable = (long) (Math.min(RzrqData.availableMargin(credit), credit.creditLine) / price / 100) * 100;
		assertEquals(String.valueOf(buyable), text(pad, R.id.se));
		assertEquals(String.format("%.2f", price), text(pad, R.id.s));

		((EditText) pad.findViewById(R.id.gy)).setText("1000");
		pad.findViewById(R.id.aT).performClick();
		confirm();
		// Submitting 1000 shares must book exactly one contract, of kind RZ and quantity 1000.
		waitFor(() -> RzrqData.contracts.size() == 1);
		assertEquals("RZ", RzrqData.contracts.get(0).kind);
		assertEquals(1000, RzrqData.contracts.get(0).qty);
	}
}
