/*
 * Robolectric tests of the favourite-funds screen and of ETF subscription paid with stock, run
 * against StandInServer as account 10001. loggedIn runs before each test and resets TradeData,
 * FundData and FavoriteFundStore, then fills AppContext slot 1, so no test sees another's data. A
 * helper drives one screen, and next() takes the intent that screen started and builds the
 * following screen from it. Replies arrive asynchronously, so waitFor idles the main looper until
 * KdsHost is quiet and a condition holds, and the assertions after it decide pass or fail.
 */
package com.fennovik.android.phone.jj;

import static com.fennovik.android.phone.jy.TradeQueryTest.listIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.jj.activity.FundCXActivity;
import com.fennovik.android.phone.jj.activity.FundDaTiActivity;
import com.fennovik.android.phone.jj.activity.FundSGActivity;
import com.fennovik.android.phone.jj.activity.FundSHActivity;
import com.fennovik.android.phone.jj.activity.FundUserFundsActivity;
import com.fennovik.android.phone.jj.activity.FundZCCXActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFGPRGActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundETFRGCXActivity;
import com.fennovik.common.android.base.favorite.FavoriteFundStore;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.FundData;
import standin.trade.TradeData;

/** The older app's favourite funds (my funds) and ETF subscription with stock, against account 10001. */
@RunWith(RobolectricTestRunner.class)
public class FundUserFundsEtfTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class; every screen built in these tests sends its requests
		// to it.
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
		// loadingDialog is static, so set(null, null) reaches it without an instance, and clearing
		// it keeps a dialog held by an earlier test's activity out of this one.
		Field loading = KdsBaseActivity.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		loading.set(null, null);
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waits until InitActivity has started its next screen; getNextStartedActivity removes one
		// intent per call, so the empty loop drains them all and none of those screens is built.
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		while (Shadows.shadowOf(init).getNextStartedActivity() != null) {
		}
		// Fresh data for each test: later assertions rely on the starting figures, such as 5000
		// available shares of 600000 and no favourite funds.
		TradeData.reset();
		FundData.reset();
		FavoriteFundStore.getInstance().clear();
		// The trade test raises this to "100" before the menu item that must show the risk-test
		// confirmation.
		AppContext.riskLevel = "2";
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		// The session id comes from TradeData.login, so requests sent for slot 1 carry a session
		// the data knows for 10001.
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1200 rounds of 25 ms, about 30 seconds; the loop stops early once KdsHost is
		// quiet and the condition holds, and it never fails on timeout, so callers assert
		// afterwards.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// One more idle runs anything the last reply posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * With null it waits for any dialog; with the previous dialog it waits for a newer one, as the
	 * ETF test does for the result that follows its confirmation.
	 */
	static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, its children's joined by spaces. */
	static String shown(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		// Views that are neither text nor groups add nothing; each child's text is followed by a
		// space, so results end in a space and callers trim or use contains.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(shown(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return s.toString();
	}

	/** The screen the activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// The started intent is consumed here and the screen is built from it, so its extras, such
		// as the fund code, reach the new activity; a different screen class fails the assert.
		waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The asset query (query menu row 2) adds its selected fund to my funds, which then lists it. */
	static FundUserFundsActivity addFromAssets(int... rows) throws Exception {
		FundCXActivity menu = Robolectric.buildActivity(FundCXActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.ic)).performItemClick(null, 1, 0);
		FundZCCXActivity assets = next(menu, FundZCCXActivity.class);
		// The account starts with two funds, so each row passed in must be 0 or 1.
		waitFor(() -> assets.listAdapter.getCount() == 2);
		FundUserFundsActivity mine = null;
		// Each row is selected and the fourth action button pressed, which opens my funds again;
		// only the last screen is returned, and with no rows the result is null.
		for (int row : rows) {
			ListView list = listIn(assets.findViewById(R.id.fund_query_list_view));
			list.performItemClick(list.getChildAt(row), row, row);
			assets.findViewById(R.id.action_button_fourth).performClick();
			mine = next(assets, FundUserFundsActivity.class);
		}
		return mine;
	}

	static ListView rows(FundUserFundsActivity mine, int count) throws Exception {
		// waitFor does not fail by itself, so the count is asserted again after it.
		waitFor(() -> mine.listAdapter.getCount() == count);
		assertEquals(count, mine.listAdapter.getCount());
		return listIn(mine.findViewById(R.id.user_funds_list));
	}

	@Test
	public void myFundsAddedFromTheAssetQueryAreListedAndDeleted() throws Exception {
		FundUserFundsActivity mine = addFromAssets(0);
		ListView list = rows(mine, 1);
		assertTrue(shown(list.getChildAt(0)), shown(list.getChildAt(0)).contains("易方达中小盘"));
		assertTrue(shown(list.getChildAt(0)).contains("110011"));

		// The row is selected first because menu item 2 deletes the selected fund, shows the
		// success toast and empties the store.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Shadows.shadowOf(mine).clickMenuItem(2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		rows(mine, 0);
		assertEquals(0, FavoriteFundStore.getInstance().getCount());
	}

	@Test
	public void myFundsKeepEachFundOnceAndDeleteAllEmptiesTheList() throws Exception {
		// Rows 0, 1, 0 add the first fund twice, yet only two rows show; menu item 3 then deletes
		// all of them.
		FundUserFundsActivity mine = addFromAssets(0, 1, 0);
		ListView list = rows(mine, 2);
		assertTrue(shown(list.getChildAt(1)).contains("华安黄金"));
		Shadows.shadowOf(mine).clickMenuItem(3);
		rows(mine, 0);
	}

	@Test
	public void tradesFromMyFundsAskForTheRiskTestFirstAndCarryTheFund() throws Exception {
		FundUserFundsActivity mine = addFromAssets(1);
		ListView list = rows(mine, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Menu item 5 opens purchase, and item 6 opens a list dialog whose first entry opens
		// redemption; both screens carry the selected fund's code.
		Shadows.shadowOf(mine).clickMenuItem(5);
		FundSGActivity purchase = next(mine, FundSGActivity.class);
		waitFor(() -> text(purchase, R.id.gN).length() > 0);
		assertEquals("000216", text(purchase, R.id.gN));

		Shadows.shadowOf(mine).clickMenuItem(6);
		ListView more = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		waitFor(() -> more.getChildCount() > 0);
		assertEquals("基金赎回", shown(more.getChildAt(0)).trim());
		more.performItemClick(more.getChildAt(0), 0, 0);
		FundSHActivity redeem = next(mine, FundSHActivity.class);
		assertEquals("000216", text(redeem, R.id.gk));

		// With the level at "100", menu item 4 first asks for the risk-test confirmation, and its
		// positive button opens FundDaTiActivity.
		AppContext.riskLevel = "100";
		Shadows.shadowOf(mine).clickMenuItem(4);
		AlertDialog ask = dialogAfter(null);
		assertEquals("风险测评确认", Shadows.shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(mine, FundDaTiActivity.class);
	}

	static FundETFGPRGActivity stockForm() throws Exception {
		// Position 1 of the ETF menu opens the stock subscription form; entering the stock code
		// makes the form fill in the stock's name.
		FundETFActivity menu = Robolectric.buildActivity(FundETFActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.listview_order)).performItemClick(null, 1, 0);
		FundETFGPRGActivity form = next(menu, FundETFGPRGActivity.class);
		((EditText) form.findViewById(R.id.editText_code)).setText("600000");
		waitFor(() -> text(form, R.id.editText_name).length() > 0);
		assertEquals("浦发银行", text(form, R.id.editText_name));
		return form;
	}

	@Test
	public void etfStockSubscriptionFromTheEtfMenuIsBookedWithTheHeldStock() throws Exception {
		FundETFGPRGActivity form = stockForm();
		((EditText) form.findViewById(R.id.editText_quantity)).setText("1000");
		// The amount is quantity times a price of 10.33: 1000 × 10.33 = 10330.00.
		assertEquals("10330.00", text(form, R.id.editText_money));
		form.findViewById(R.id.button_submit).performClick();
		AlertDialog confirm = dialogAfter(null);
		assertTrue(Shadows.shadowOf(confirm).getMessage().toString().contains("认购：沪深300ETF"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("委托已提交"));
		assertEquals("", text(form, R.id.editText_code));
		// Booking adds 10330 units of 510300 and takes 1000 shares from the 5000 available,
		// leaving 4000.
		assertEquals(10330.0, FundData.clients.get("10001").holding("510300").shares, 0.001);
		assertEquals(4000, TradeData.accounts.get("10001").position("600000").available);
	}

	@Test
	public void etfStockSubscriptionIsNotAboveTheHeldShares() throws Exception {
		// Cash is read before submitting, so the test can show the refusal leaves it unchanged.
		double cash = TradeData.accounts.get("10001").cash;
		FundETFGPRGActivity form = stockForm();
		((EditText) form.findViewById(R.id.editText_quantity)).setText("6000");
		form.findViewById(R.id.button_submit).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("股票可用数量不足", ShadowToast.getTextOfLatestToast());
		assertEquals(5000, TradeData.accounts.get("10001").position("600000").available);
		assertEquals(cash, TradeData.accounts.get("10001").cash, 0.001);
	}

	@Test
	public void aStockSubscriptionCancelledFromTheEtfQueryGivesTheStockBack() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		// Books the subscription directly, 1000 shares at 10.33; the one-element array receives
		// any error message.
		FundData.subscribeWithStock(account, FundData.funds.get("510300"), account.position("600000"), 10.33, 1000, new String[1]);
		FundETFActivity menu = Robolectric.buildActivity(FundETFActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.listview_order)).performItemClick(null, 4, 0);
		FundETFRGCXActivity list = next(menu,
				FundETFRGCXActivity.class);
		ListView rows = listIn(list.findViewById(R.id.listView1));
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Selecting the row and confirming its cancellation removes it; the stock returns to 5000
		// available and cash is unchanged.
		rows.performItemClick(null, 0, 0);
		list.findViewById(R.id.button_register).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(5000, account.position("600000").available);
		assertEquals(cash, account.cash, 0.001);
	}
}
