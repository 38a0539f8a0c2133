/*
 * Runs the older app's exchange-fund (LOF and ETF), money-fund and cash-product screens end to end
 * against StandInServer. Before each test, loggedIn clears the static loadingDialog, runs
 * InitActivity until it has started its next screens, resets TradeData and FundData, and fills
 * account slot 1 with a session for 10001. Each test then fills a form, presses submit, confirms
 * the dialog, and checks either the booking in FundData and TradeData or the refusal toast. The
 * helpers waitFor, dialogAfter and open share one polling loop that waits for KdsHost.quiet() and
 * runs main-thread work between polls.
 */
package com.fennovik.android.phone.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.jj.activity.FundHBHomeActivity;
import com.fennovik.android.phone.jj.activity.HBFundSGActivity;
import com.fennovik.android.phone.jj.activity.HBFundSHActivity;
import com.fennovik.android.phone.jj.activity.MyFundETFSGActivity;
import com.fennovik.android.phone.jj.activity.MyFundETFSHActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFRGCXActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFXJRGActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundLOFActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundLOFFCActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundLOFSGActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundLOFSHActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundXJBCPXXSZActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundXJBCXActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundXJBQSActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundXJBYYQKActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundXJBYYQSZKActivity;
import com.fennovik.android.phone.jy.TradeQueryTest;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.FundData;
import standin.trade.TradeData;

/** The older app's exchange-fund (LOF, ETF), money-fund and cash-product screens against account 10001. */
@RunWith(RobolectricTestRunner.class)
public class FundExchangeTest {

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
	public void loggedIn() throws Exception {
		// loadingDialog is a static field of KdsBaseActivity, which is why it is set with a null
		// target. Clearing it stops a dialog tied to an activity from an earlier test from
		// carrying over into this one.
		Field loading = KdsBaseActivity.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		loading.set(null, null);
		// Sets the first-run help preference to 0 before InitActivity starts.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Drains every intent that InitActivity started, so that later calls to
		// peekNextStartedActivity see only the intents started by the test itself.
		while (Shadows.shadowOf(init).getNextStartedActivity() != null) {
		}
		// Both data sets are reset after InitActivity has run, so every test starts with the same
		// cash, holdings and agreements.
		TradeData.reset();
		FundData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		// The session id comes from a real TradeData login, so requests made with slot 1 are
		// accepted as account 10001.
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		// Market codes and holder codes pair up by index: market 1 with 0123456789 and market 2
		// with A123456789.
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	/**
	 * Polls for up to 1200 turns of 25 ms, about 30 seconds, running main-thread work on each
	 * turn. It stops early only when KdsHost.quiet() holds and done is true, and it idles the
	 * looper once more at the end. A timeout does not fail here; the assertion that follows
	 * catches it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		// Passing null waits for any dialog at all. Passing an earlier dialog waits for a newer
		// one, because the latest dialog stays the same until another is shown.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The label of the row a field stands in. */
	static String label(Activity a, int id) {
		// The field's label is taken as the first child of the row that holds the field, which
		// assumes the label comes first in that row.
		return ((TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(0)).getText().toString();
	}

	/** Opens the screen that a menu row of the given activity starts. */
	static <T extends Activity> T open(Activity menu, int listId, int row, Class<T> screen) throws Exception {
		((ListView) menu.findViewById(listId)).performItemClick(null, row, 0);
		// Waits for the intent that the row click starts, checks that it targets the expected
		// screen, then builds and sets up that screen with the intent.
		waitFor(() -> Shadows.shadowOf(menu).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void lofPurchaseFromTheLofMenuIsConfirmedAndBooked() throws Exception {
		double cash = TradeData.accounts.get("10001").cash;
		FundLOFActivity menu = Robolectric.buildActivity(FundLOFActivity.class).setup().get();
		// Row 3 of the LOF menu opens the LOF purchase form.
		FundLOFSGActivity form = open(menu, R.id.hX, 3, FundLOFSGActivity.class);
		((EditText) form.findViewById(R.id.fund_code_edit)).setText("163402");
		// Typing the code starts a lookup, and the test waits until the fund name is filled in
		// from the reply.
		waitFor(() -> text(form, R.id.fund_name_edit).length() > 0);
		assertEquals("趋势LOF", text(form, R.id.fund_name_edit));
		((EditText) form.findViewById(R.id.fund_sg_volume_edit)).setText("1500");
		form.findViewById(R.id.fund_submit_button).performClick();
		AlertDialog confirm = dialogAfter(null);
		assertTrue(Shadows.shadowOf(confirm).getMessage().toString().contains("数量：1500"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		// A purchase of 1500 in cash books 1000 shares of 163402, and the account's cash falls by
		// exactly 1500.
		assertEquals(1000.0, FundData.clients.get("10001").holding("163402").shares, 0.001);
		assertEquals(cash - 1500, TradeData.accounts.get("10001").cash, 0.001);
	}

	@Test
	public void etfCashSubscriptionFromTheEtfMenuIsBookedOnlyInTheSubscriptionPeriod() throws Exception {
		FundETFActivity menu = Robolectric.buildActivity(FundETFActivity.class).setup().get();
		FundETFXJRGActivity form = open(menu, R.id.listview_order, 0, FundETFXJRGActivity.class);
		((EditText) form.findViewById(R.id.dC)).setText("510300");
		waitFor(() -> text(form, R.id.dD).length() > 0);
		assertEquals("沪深300ETF", text(form, R.id.dD));
		((EditText) form.findViewById(R.id.dE)).setText("2000");
		form.findViewById(R.id.bl).performClick();
		AlertDialog confirm = dialogAfter(null);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		assertEquals(2000.0, FundData.clients.get("10001").holding("510300").shares, 0.001);

		((EditText) form.findViewById(R.id.dC)).setText("510050");
		// Waits for this exact name rather than any text, because the field still holds the name
		// from the previous lookup.
		waitFor(() -> text(form, R.id.dD).equals("上证50ETF"));
		((EditText) form.findViewById(R.id.dE)).setText("2000");
		form.findViewById(R.id.bl).performClick();
		// The dialog from the first purchase is still the latest one, so the wait is for a dialog
		// newer than it.
		AlertDialog again = dialogAfter(done);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// 510050 is refused after confirmation because it is not in its subscription period, and
		// nothing is booked for it.
		assertEquals("该基金不在认购期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void etfCashSubscriptionConfirmsTheMarketOfTheLookupItSends() throws Exception {
		FundETFActivity menu = Robolectric.buildActivity(FundETFActivity.class).setup().get();
		FundETFXJRGActivity form = open(menu, R.id.listview_order, 0, FundETFXJRGActivity.class);
		((EditText) form.findViewById(R.id.dC)).setText("510300");
		waitFor(() -> text(form, R.id.dD).length() > 0);
		((Spinner) form.findViewById(R.id.oF)).setSelection(0);
		waitFor(() -> text(form, R.id.dD).length() > 0);
		((EditText) form.findViewById(R.id.dE)).setText("2000");
		form.findViewById(R.id.bl).performClick();
		String message = Shadows.shadowOf(dialogAfter(null)).getMessage().toString();
		// The confirmation must still carry A123456789, the holder code paired with market 2 in
		// loggedIn, so the market of the lookup that was sent outweighs the later spinner choice.
		assertTrue(message, message.contains("A123456789"));
	}

	@Test
	public void etfPurchaseAndRedemptionAreConfirmedAndBooked() throws Exception {
		double cash = TradeData.accounts.get("10001").cash;
		MyFundETFSGActivity buy = Robolectric
				.buildActivity(MyFundETFSGActivity.class).setup().get();
		((EditText) buy.findViewById(R.id.dC)).setText("510050");
		waitFor(() -> text(buy, R.id.dD).length() > 0);
		assertEquals("上证50ETF", text(buy, R.id.dD));
		// On the purchase form, the amount row is labelled 数量 and the shares row 份额.
		assertEquals("数量", label(buy, R.id.dE));
		assertEquals("份额", label(buy, R.id.dG));
		((EditText) buy.findViewById(R.id.dE)).setText("2850");
		buy.findViewById(R.id.bl).performClick();
		AlertDialog confirm = dialogAfter(null);
		assertTrue(Shadows.shadowOf(confirm).getMessage().toString().contains("数量：2850"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		assertEquals(1000.0, FundData.clients.get("10001").holding("510050").shares, 0.001);
		// 2850 in cash books 1000 shares of 510050, and the amount field is emptied once the order
		// is in.
		assertEquals(cash - 2850, TradeData.accounts.get("10001").cash, 0.001);
		assertEquals("", text(buy, R.id.dE));

		MyFundETFSHActivity sell = Robolectric
				.buildActivity(MyFundETFSHActivity.class).setup().get();
		((EditText) sell.findViewById(R.id.dx)).setText("510050");
		waitFor(() -> text(sell, R.id.dB).length() > 0);
		// The redemption form shows the 1000 shares just bought, formatted with two decimals.
		assertEquals("1000.00", text(sell, R.id.dB));
		assertEquals("份额", label(sell, R.id.dB));
		assertEquals("数量", label(sell, R.id.dz));
		((EditText) sell.findViewById(R.id.dz)).setText("400");
		sell.findViewById(R.id.bl).performClick();
		AlertDialog redeem = dialogAfter(done);
		redeem.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Shadows.shadowOf(dialogAfter(redeem)).getMessage().toString().startsWith("委托已提交"));
		// Redeeming 400 of those 1000 shares leaves 600 available.
		assertEquals(600.0, FundData.clients.get("10001").holding("510050").available, 0.001);
	}

	@Test
	public void lofRedemptionWithAShortenedCodeIsNotConfirmedForTheOldFund() throws Exception {
		FundLOFSHActivity form = Robolectric.buildActivity(FundLOFSHActivity.class).setup().get();
		((EditText) form.findViewById(R.id.fund_code_edit)).setText("163402");
		waitFor(() -> text(form, R.id.fund_name_edit).length() > 0);
		((EditText) form.findViewById(R.id.fund_code_edit)).setText("16340");
		form.findViewById(R.id.fund_confirm_button).performClick();
		waitFor(() -> text(form, R.id.fund_code_edit).equals("16340"));
		((EditText) form.findViewById(R.id.fund_sh_volume_edit)).setText("100");
		form.findViewById(R.id.fund_submit_button).performClick();
		// With the shortened code, submit shows the missing-input toast and no confirmation
		// dialog, so the old fund is not redeemed under the new code.
		assertEquals("请输入基金代码和数量", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lofSplitIsNotAboveTheHeldShares() throws Exception {
		// A purchase of 1500 leaves 1000 shares held, as in the LOF purchase test.
		FundData.buy(TradeData.accounts.get("10001"), FundData.funds.get("163402"), "JJSG", 1500);
		FundLOFFCActivity form = Robolectric.buildActivity(FundLOFFCActivity.class).setup().get();
		((EditText) form.findViewById(R.id.dP)).setText("163402");
		waitFor(() -> text(form, R.id.dU).length() > 0);
		((EditText) form.findViewById(R.id.dQ)).setText("1500");
		form.findViewById(R.id.bl).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Splitting 1500 is refused after confirmation with the 1000.00 shares available quoted
		// back.
		assertEquals("份额超过可用份额1000.00", ShadowToast.getTextOfLatestToast());
	}

	/** The money fund home, as the trade home's 货币基金 row opens it. */
	static FundHBHomeActivity moneyFundHome() throws Exception {
		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		// Row 14 of the trade home list opens the money fund home.
		return open(home, R.id.jF, 14, FundHBHomeActivity.class);
	}

	@Test
	public void moneyFundPurchaseFromTheMoneyFundHomeIsConfirmedAndBooked() throws Exception {
		HBFundSGActivity form = open(moneyFundHome(), R.id.fund_hb_list, 0, HBFundSGActivity.class);
		((EditText) form.findViewById(R.id.dP)).setText("003003");
		waitFor(() -> text(form, R.id.dU).length() > 0);
		assertEquals("华夏现金增利", text(form, R.id.dU));
		((EditText) form.findViewById(R.id.dW)).setText("500");
		form.findViewById(R.id.bl).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reading the latest dialog right after the confirm click returns the confirm itself, so
		// this waits for the result dialog that follows it.
		AlertDialog done = dialogAfter(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		assertEquals(500.0, FundData.clients.get("10001").holding("003003").shares, 0.001);
	}

	@Test
	public void moneyFundRedemptionFromTheMoneyFundHomeIsBooked() throws Exception {
		FundData.buy(TradeData.accounts.get("10001"), FundData.funds.get("003003"), "JJSG", 500);
		HBFundSHActivity form = open(moneyFundHome(), R.id.fund_hb_list, 1, HBFundSHActivity.class);
		((EditText) form.findViewById(R.id.dP)).setText("003003");
		waitFor(() -> text(form, R.id.dU).length() > 0);
		((EditText) form.findViewById(R.id.dY)).setText("200");
		form.findViewById(R.id.bl).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		// A holding of 500 minus a redemption of 200 leaves 300 shares.
		assertEquals(300.0, FundData.clients.get("10001").holding("003003").shares, 0.001);
	}

	@Test
	public void cashProductAgreementIsSignedThenItsSettingsAreSaved() throws Exception {
		FundXJBQSActivity sign = Robolectric
				.buildActivity(FundXJBQSActivity.class).setup().get();
		// The product list is found inside the od view through TradeQueryTest.listIn, and the test
		// waits until both products have loaded.
		ListView products = TradeQueryTest.listIn(sign.findViewById(R.id.od));
		waitFor(() -> products.getAdapter().getCount() == 2);
		products.performItemClick(products.getChildAt(0), 0, 0);
		sign.findViewById(R.id.aU).performClick();
		// Signing the first product records an agreement under XJB001.
		waitFor(() -> FundData.clients.get("10001").agreements.containsKey("XJB001"));
		assertTrue(FundData.clients.get("10001").agreements.containsKey("XJB001"));

		FundXJBCXActivity query = Robolectric
				.buildActivity(FundXJBCXActivity.class).setup().get();
		ListView signed = TradeQueryTest.listIn(query.findViewById(R.id.od));
		waitFor(() -> signed.getAdapter().getCount() == 1);
		signed.performItemClick(signed.getChildAt(0), 0, 0);
		query.findViewById(R.id.aU).performClick();
		// The settings screen is started from the query with the chosen product, which shows up in
		// eg.
		Intent next = Shadows.shadowOf(query).getNextStartedActivity();
		assertEquals(FundXJBCPXXSZActivity.class.getName(),
				next.getComponent().getClassName());
		FundXJBCPXXSZActivity settings = Robolectric
				.buildActivity(FundXJBCPXXSZActivity.class, next).setup().get();
		assertEquals("XJB001", text(settings, R.id.eg));
		// The test waits for the two spinner entries before it enters an amount.
		waitFor(() -> ((Spinner) settings.findViewById(R.id.oV)).getCount() == 2);
		((EditText) settings.findViewById(R.id.dq)).setText("1000");
		settings.findViewById(R.id.bX).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving replaces the agreement's amount, which starts at 0, with the 1000 entered.
		waitFor(() -> FundData.clients.get("10001").agreements.get("XJB001").amount > 0);
		assertEquals(1000.0, FundData.clients.get("10001").agreements.get("XJB001").amount, 0.001);
	}

	@Test
	public void cashWithdrawalIsBookedNotAboveTheCashAndCancelledFromTheList() throws Exception {
		// The product is signed directly in FundData so that the withdrawal form has a product to
		// offer.
		FundData.sign(TradeData.accounts.get("10001"), "XJB001");
		double cash = TradeData.accounts.get("10001").cash;
		FundXJBYYQSZKActivity list = Robolectric
				.buildActivity(FundXJBYYQSZKActivity.class).setup().get();
		list.findViewById(R.id.aU).performClick();
		Intent next = Shadows.shadowOf(list).getNextStartedActivity();
		FundXJBYYQKActivity form = Robolectric
				.buildActivity(FundXJBYYQKActivity.class, next).setup().get();
		waitFor(() -> text(form, R.id.eh).length() > 0);
		((EditText) form.findViewById(R.id.ej)).setText(String.valueOf(cash + 1));
		form.findViewById(R.id.bX).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("取款金额须大于0且不超过可用资金"));

		((EditText) form.findViewById(R.id.ej)).setText("800");
		form.findViewById(R.id.bX).performClick();
		// Read straight after the click, with no wait; the 800 withdrawal is then confirmed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("预约取款已提交"));

		FundXJBYYQSZKActivity again = Robolectric
				.buildActivity(FundXJBYYQSZKActivity.class).setup().get();
		// The booking list is reopened, and the new withdrawal must be its single row.
		ListView rows = TradeQueryTest.listIn(again.findViewById(R.id.od));
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		again.findViewById(R.id.bR).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		// After the cancel the list is empty, and the first booking's fifth field reads "3".
		assertEquals("3", FundData.clients.get("10001").bookings.get(0)[4]);
	}

	@Test
	public void cashWithdrawalWithoutASignedProductAsksForOne() throws Exception {
		FundXJBYYQSZKActivity list = Robolectric
				.buildActivity(FundXJBYYQSZKActivity.class).setup().get();
		list.findViewById(R.id.aU).performClick();
		FundXJBYYQKActivity form = Robolectric
				.buildActivity(FundXJBYYQKActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		Spinner products = (Spinner) form.findViewById(R.id.eM);
		waitFor(() -> products.getAdapter() != null);
		// With no signed product, the spinner gets an adapter but no entries, so the test waits
		// for the adapter rather than a count.
		assertEquals(0, products.getCount());
		((EditText) form.findViewById(R.id.ej)).setText("800");
		form.findViewById(R.id.bX).performClick();
		// Submitting without a product shows the selection toast straight away, with no dialog and
		// no request.
		assertEquals("请选择产品并输入金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void etfSubscriptionsAreListedFromTheEtfMenuAndACheckedOneIsCancelled() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		// The cash is read before the subscription, so the final check shows that cancelling
		// returns the 3000.
		double cash = account.cash;
		FundData.buy(account, FundData.funds.get("510300"), "JJRG", 3000);
		FundETFActivity menu = Robolectric.buildActivity(FundETFActivity.class).setup().get();
		// Row 4 of the ETF menu opens the list of subscriptions.
		FundETFRGCXActivity list = open(menu, R.id.listview_order, 4,
				FundETFRGCXActivity.class);
		ListView rows = TradeQueryTest.listIn(list.findViewById(R.id.listView1));
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		list.findViewById(R.id.button_register).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The checked subscription is cancelled once the dialog is confirmed, so the list drops to
		// no rows and the cash is back to its starting value.
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(cash, account.cash, 0.001);
	}
}
