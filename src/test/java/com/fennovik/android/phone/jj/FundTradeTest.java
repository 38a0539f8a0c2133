/*
 * Runs the fund screens of the app under Robolectric against StandInServer, one scenario per test,
 * and checks both what the screens show and what FundData and TradeData hold afterwards. The
 * server starts once for the whole class. Before each test the start-up activity runs, its started
 * intents are drained, both data sets are reset, and account slot 1 gets a session of account
 * 10001. Each test builds its activities directly and hands each one the intent the previous
 * screen started. waitFor and dialogAfter let replies arrive before anything is asserted.
 */
package com.fennovik.android.phone.jj;

import static com.fennovik.android.phone.jy.TradeQueryTest.listIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundCDActivity;
import com.fennovik.android.phone.jj.activity.FundCXActivity;
import com.fennovik.android.phone.jj.activity.FundChangeActivity;
import com.fennovik.android.phone.jj.activity.FundChangeConfirmActivity;
import com.fennovik.android.phone.jj.activity.FundCompanyQryActivity;
import com.fennovik.android.phone.jj.activity.FundDMCXActivity;
import com.fennovik.android.phone.jj.activity.FundDQLCMXCXActivity;
import com.fennovik.android.phone.jj.activity.FundDSCXActivity;
import com.fennovik.android.phone.jj.activity.FundDSDEActivity;
import com.fennovik.android.phone.jj.activity.FundDSSQActivity;
import com.fennovik.android.phone.jj.activity.FundDTCXActivity;
import com.fennovik.android.phone.jj.activity.FundDTSQActivity;
import com.fennovik.android.phone.jj.activity.FundFHSZActivity;
import com.fennovik.android.phone.jj.activity.FundFHSZConfirmActivity;
import com.fennovik.android.phone.jj.activity.FundWTCXListActivity;
import com.fennovik.android.phone.jj.activity.FundDaTiActivity;
import com.fennovik.android.phone.jj.activity.FundFECXActivity;
import com.fennovik.android.phone.jj.activity.FundZCCXActivity;
import com.fennovik.android.phone.jj.activity.FundHomeActivity;
import com.fennovik.android.phone.jj.activity.FundJYZHCXActivity;
import com.fennovik.android.phone.jj.activity.FundJZCXActivity;
import com.fennovik.android.phone.jj.activity.FundLoginActivity;
import com.fennovik.android.phone.jj.activity.FundNewCJCXListActivity;
import com.fennovik.android.phone.jj.activity.FundOpenAccountActivity;
import com.fennovik.android.phone.jj.activity.FundRGActivity;
import com.fennovik.android.phone.jj.activity.FundRGConfirmActivity;
import com.fennovik.android.phone.jj.activity.FundRevokeActivity;
import com.fennovik.android.phone.jj.activity.FundRiskInformationQueryActivity;
import com.fennovik.android.phone.jj.activity.FundSGActivity;
import com.fennovik.android.phone.jj.activity.FundSGConfirmActivity;
import com.fennovik.android.phone.jj.activity.FundSHActivity;
import com.fennovik.android.phone.jj.activity.FundSHConfirmActivity;
import com.fennovik.android.phone.jj.activity.MyFundETFSGActivity;
import com.fennovik.android.phone.jj.activity.MyFundFECXActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.FundData;
import standin.trade.TradeData;

/** The older app's fund screens against the stand-in's trade account 10001 and its fund holdings. */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {

	/**
	 * Runs once before any test, so every test shares one running StandInServer; what isolates the
	 * tests is the data reset in loggedIn, not a fresh server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Stops the server only after the last test of the class has run.
	 */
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
	public void loggedIn() throws Exception {
		// loadingDialog is written with a null target, so it is a static field; clearing it makes
		// each test begin with nothing stored there, whatever an earlier activity left.
		Field loading = KdsBaseActivity.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		loading.set(null, null);
		// Stores 0 under key_help_on_first in user_data before InitActivity is built, so the
		// start-up already reads that value.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		// setup() drives the start-up through resume; the portal login then runs, and the wait
		// lasts until the start-up has started its next activity.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Started intents queue on Robolectric's shared instrumentation, so this pops every intent
		// the start-up queued; a later getNextStartedActivity in a test then returns only intents
		// its own screens started.
		while (Shadows.shadowOf(init).getNextStartedActivity() != null) {
		}
		// Reset after the start-up, so whatever the start-up changed, each test begins from the
		// same holdings, such as the 5000 shares of 000216 and 2000 of 110011 that later tests
		// expect.
		TradeData.reset();
		FundData.reset();
		// Slot 1 is filled by hand with the session TradeData.login returns, so the fund screens
		// find a logged-in account without their own login; the fund login test sets loggedIn back
		// to false to go through it.
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		// Two market codes and two holder codes are set; the ETF test later expects its account
		// spinner at position 1, the second entry.
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	/**
	 * Polls at most 1200 times with a 25 ms sleep, about 30 seconds, idling the main looper each
	 * round so posted work and delivered replies run. It stops early only once KdsHost reports
	 * quiet and done holds at the same time. It never throws on timeout: the caller's next
	 * assertion fails instead. The last idle runs whatever was posted in the final round.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the latest dialog once it differs from before. Null accepts any dialog; passing a
	 * dialog the test already handled waits for the next one, because a handled dialog stays the
	 * latest until another is shown. On timeout the result is before itself.
	 */
	static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Works for EditText fields as well, since EditText extends TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeMenuOpensTheQuestionnaireWhoseAnswersSetTheRiskLevel() throws Exception {
		// The menu is read right after setup, so its entries are there without a reply.
		FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.hX);
		// The home menu holds 11 entries; entry 8 starts the questionnaire, and the started intent
		// is awaited rather than read at once.
		assertEquals(11, menu.getAdapter().getCount());
		menu.performItemClick(null, 8, 0);
		waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(FundDaTiActivity.class.getName(), next.getComponent().getClassName());

		// Built from the started intent so the questionnaire gets whatever extras the menu put
		// there; the index field reads question 1 of 3 on opening.
		FundDaTiActivity quiz = Robolectric.buildActivity(FundDaTiActivity.class, next).setup().get();
		assertEquals("第1/3题", text(quiz, R.id.dati_index));
		RadioGroup options = (RadioGroup) quiz.findViewById(R.id.dati_options);
		// Each of the 3 questions gets its third option checked; btn_next moves on after questions
		// 1 and 2 and btn_finish submits after the third, so q selects the button.
		for (int q = 0; q < 3; q++) {
			((RadioButton) options.getChildAt(2)).setChecked(true);
			quiz.findViewById(q < 2 ? R.id.btn_next : R.id.btn_finish).performClick();
		}
		// With every third option chosen the client's risk level becomes 5, and the result dialog
		// names the category the info screen shows next.
		AlertDialog result = dialogAfter(null);
		assertEquals(5, FundData.clients.get("10001").riskLevel);
		assertTrue(Shadows.shadowOf(result).getMessage().toString().contains("进取型"));

		FundRiskInformationQueryActivity info = Robolectric
				.buildActivity(FundRiskInformationQueryActivity.class).setup().get();
		// The info screen fills its fields from a reply, so the wait is for nq; the test then
		// expects 15 in nu and an empty np.
		waitFor(() -> text(info, R.id.nq).length() > 0);
		assertEquals("进取型", text(info, R.id.nq));
		assertEquals("15", text(info, R.id.nu));
		assertEquals("", text(info, R.id.np));
	}

	@Test
	public void purchaseAboveTheClientsRiskLevelIsConfirmedThenBooked() throws Exception {
		// Cash is read before the form opens so the booking is checked as a difference: 5213
		// leaves cash and the 110011 holding goes from 2000 to 3000 shares.
		double cash = TradeData.accounts.get("10001").cash;
		FundSGActivity form = Robolectric.buildActivity(FundSGActivity.class).setup().get();
		((EditText) form.findViewById(R.id.gN)).setText("110011");
		// Typing the code makes the form look the fund up; gS holds the name once the reply
		// arrives.
		waitFor(() -> text(form, R.id.gS).length() > 0);
		assertEquals("易方达中小盘", text(form, R.id.gS));
		((EditText) form.findViewById(R.id.gP)).setText("5213");
		// 110011 is above the client's risk level, so bl shows a warning dialog first instead of
		// starting the confirmation.
		form.findViewById(R.id.bl).performClick();

		AlertDialog risk = dialogAfter(null);
		assertTrue(Shadows.shadowOf(risk).getMessage().toString().contains("高于您的风险承受能力"));
		// The positive button's work is posted, so the looper is idled once before the started
		// confirmation is read.
		risk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(FundSGConfirmActivity.class.getName(), next.getComponent().getClassName());

		FundSGConfirmActivity confirm = Robolectric.buildActivity(FundSGConfirmActivity.class, next).setup().get();
		confirm.findViewById(R.id.bU).performClick();
		// The risk dialog is still the latest one, so it is passed to be skipped; with null the
		// risk dialog itself would come back at once.
		AlertDialog done = dialogAfter(risk);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("申购委托已提交"));
		// Holding and cash are read straight from FundData and TradeData, not from any screen.
		assertEquals(3000.0, FundData.clients.get("10001").holding("110011").shares, 0.001);
		assertEquals(cash - 5213, TradeData.accounts.get("10001").cash, 0.001);
	}

	@Test
	public void purchaseBelowTheMinimumIsRefusedAndWithinTheRiskLevelNeedsNoWarning() throws Exception {
		FundSGActivity form = Robolectric.buildActivity(FundSGActivity.class).setup().get();
		((EditText) form.findViewById(R.id.gN)).setText("110011");
		waitFor(() -> text(form, R.id.gS).length() > 0);
		((EditText) form.findViewById(R.id.gP)).setText("999");
		// 999 is below the fund's minimum of 1000.00, so a toast refuses it and no screen is
		// started.
		form.findViewById(R.id.bl).performClick();

		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("金额不能低于最低金额1000.00元", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.gN)).setText("003003");
		// gS still shows the previous fund's name, so the wait compares with the new name; a
		// length check would pass at once.
		waitFor(() -> text(form, R.id.gS).equals("华夏现金增利"));
		((EditText) form.findViewById(R.id.gP)).setText("500");
		// 500 on 003003 goes straight to the confirmation, which is awaited since the lookup reply
		// decides it.
		form.findViewById(R.id.bl).performClick();
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(FundSGConfirmActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// No alert dialog was ever shown in this test: 003003 is within the client's risk level
		// and needs no warning.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void redemptionAboveTheHoldingIsRefusedWithinItPaysTheCash() throws Exception {
		// Cash is read first; 000216 starts with 5000 available shares, which the form shows in
		// gu.
		double cash = TradeData.accounts.get("10001").cash;
		FundSHActivity form = Robolectric.buildActivity(FundSHActivity.class).setup().get();
		((EditText) form.findViewById(R.id.gk)).setText("000216");
		waitFor(() -> text(form, R.id.gu).length() > 0);
		assertEquals("5000.00", text(form, R.id.gu));
		((EditText) form.findViewById(R.id.gV)).setText("6000");
		// The form starts the confirmation for 6000 at once, without checking the holding, so the
		// intent is read without waiting.
		form.findViewById(R.id.bl).performClick();
		Intent next = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(FundSHConfirmActivity.class.getName(), next.getComponent().getClassName());
		FundSHConfirmActivity tooMany = Robolectric.buildActivity(FundSHConfirmActivity.class, next).setup().get();
		assertEquals("6000", text(tooMany, R.id.redeem_value_6));
		tooMany.findViewById(R.id.bU).performClick();
		// The refusal comes from the confirmation's submit, as a toast naming the 5000.00
		// available.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("赎回份额超过可用份额5000.00", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.gV)).setText("1000");
		// The same form is reused; the first intent was already popped, so the next one read is
		// the confirmation for 1000.
		form.findViewById(R.id.bl).performClick();
		FundSHConfirmActivity confirm = Robolectric.buildActivity(FundSHConfirmActivity.class,
				Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
		confirm.findViewById(R.id.bU).performClick();
		AlertDialog done = dialogAfter(null);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("赎回委托已提交"));
		// Redeeming 1000 of 5000 leaves 4000 available, and the test expects 1224.84 added to
		// cash.
		assertEquals(4000.0, FundData.clients.get("10001").holding("000216").available, 0.001);
		assertEquals(cash + 1224.84, TradeData.accounts.get("10001").cash, 0.001);
	}

	@Test
	public void queryMenuOpensTheHoldingsWhoseRowsOpenTheRedemption() throws Exception {
		FundCXActivity menu = Robolectric.buildActivity(FundCXActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.ic)).performItemClick(null, 0, 0);
		// Entry 0 starts an intent naming MyFundFECXActivity; the test builds FundFECXActivity
		// with that intent and MyFundFECXActivity without one, and expects both to list the 2
		// holdings.
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(MyFundFECXActivity.class.getName(), next.getComponent().getClassName());

		// The list fills from a reply, so its adapter count is awaited before any row is read.
		FundFECXActivity shares = Robolectric.buildActivity(FundFECXActivity.class, next).setup().get();
		waitFor(() -> shares.listAdapter.getCount() == 2);
		assertEquals(2, shares.listAdapter.getCount());
		// cell reads the table behind the list: row 0 column 0 holds the fund name, and column 5
		// is expected as 10426.00.
		assertEquals("易方达中小盘", cell(shares, 0, 0));
		assertEquals("10426.00", cell(shares, 0, 5));

		MyFundFECXActivity mine = Robolectric
				.buildActivity(MyFundFECXActivity.class).setup().get();
		waitFor(() -> mine.listAdapter.getCount() == 2);
		assertEquals(2, mine.listAdapter.getCount());
	}

	@Test
	public void assetRowsHandTheSelectedFundToThePurchase() throws Exception {
		FundZCCXActivity assets = Robolectric.buildActivity(FundZCCXActivity.class).setup().get();
		waitFor(() -> assets.listAdapter.getCount() == 2);
		// With no row chosen the action button refuses at once by toast, with no reply involved,
		// so no wait is needed.
		assets.findViewById(R.id.action_button_second).performClick();
		assertEquals("请先选择基金", ShadowToast.getTextOfLatestToast());
		// listIn finds the ListView inside the container; row 1 is the 000216 holding, whose name
		// the purchase form then shows.
		ListView rows = listIn(assets.findViewById(R.id.fund_query_list_view));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assets.findViewById(R.id.action_button_second).performClick();
		Intent next = Shadows.shadowOf(assets).getNextStartedActivity();
		assertEquals(FundSGActivity.class.getName(), next.getComponent().getClassName());
		FundSGActivity form = Robolectric.buildActivity(FundSGActivity.class, next).setup().get();
		waitFor(() -> text(form, R.id.gS).length() > 0);
		assertEquals("华安黄金", text(form, R.id.gS));
	}

	@Test
	public void todaysOrderIsListedAndItsCancellationUndoesIt() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		// The order for 1231 is placed directly in FundData, so the screen only has to list it;
		// cash was read before this buy.
		FundData.FundOrder order = FundData.buy(account, FundData.funds.get("000216"), "JJSG", 1231);
		// The kept start and end dates are removed so a range left by an earlier test cannot hide
		// today's order.
		PrefsStore.params.remove("JY_WTCX_START_DATE");
		PrefsStore.params.remove("JY_WTCX_END_DATE");
		FundWTCXListActivity orders = Robolectric.buildActivity(FundWTCXListActivity.class).setup().get();
		waitFor(() -> orders.listAdapter.getCount() == 1);
		assertEquals(1, orders.listAdapter.getCount());

		FundCDActivity cancel = Robolectric.buildActivity(FundCDActivity.class).setup().get();
		waitFor(() -> cancel.listAdapter.getCount() == 1);
		// Cancel with no row chosen is refused by toast; choosing row 0 first lets the same button
		// cancel it.
		cancel.findViewById(R.id.aU).performClick();
		assertEquals("请选择要撤销的委托", ShadowToast.getTextOfLatestToast());
		ListView rows = listIn(cancel.findViewById(R.id.od));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		cancel.findViewById(R.id.aU).performClick();
		// The list reloads after the cancellation reply, so an empty count marks it as done.
		waitFor(() -> cancel.listAdapter.getCount() == 0);
		assertEquals(0, cancel.listAdapter.getCount());
		// Status 3, cash back to the value read before the buy, and the holding still at 5000
		// shares show the cancellation undid the 1231 purchase.
		assertEquals("3", order.status);
		assertEquals(cash, account.cash, 0.001);
		assertEquals(5000.0, FundData.clients.get("10001").holding("000216").shares, 0.001);
	}

	@Test
	public void dividendModeOfAHeldFundIsSetAfterTheConfirmation() throws Exception {
		FundFHSZActivity form = Robolectric.buildActivity(FundFHSZActivity.class).setup().get();
		((EditText) form.findViewById(R.id.dividend_value)).setText("110011");
		// Entering a held fund fills dividend_rate with its 2000.00 shares from a reply.
		waitFor(() -> text(form, R.id.dividend_rate).length() > 0);
		assertEquals("2000.00", text(form, R.id.dividend_rate));
		((Spinner) form.findViewById(R.id.dividend_mode)).setSelection(0);
		// Spinner position 0 is chosen, which the confirmation shows by name and FundData stores
		// as mode 0.
		form.findViewById(R.id.btn_submit).performClick();
		Intent next = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(FundFHSZConfirmActivity.class.getName(), next.getComponent().getClassName());

		FundFHSZConfirmActivity confirm = Robolectric.buildActivity(FundFHSZConfirmActivity.class, next).setup().get();
		assertEquals("红利转投", text(confirm, R.id.confirm_mode));
		confirm.findViewById(R.id.bU).performClick();
		AlertDialog done = dialogAfter(null);
		assertEquals("分红方式已设置为红利转投", Shadows.shadowOf(done).getMessage().toString());
		// The mode is read from the holding in FundData, so the booking is checked and not only
		// the dialog text.
		assertEquals("0", FundData.clients.get("10001").holding("110011").dividendMode);
	}

	@Test
	public void conversionWithinTheCompanyMovesTheShares() throws Exception {
		FundChangeActivity form = Robolectric
				.buildActivity(FundChangeActivity.class).setup().get();
		((EditText) form.findViewById(R.id.hr)).setText("110011");
		// 110011 shows its 2000.00 shares in ht once the lookup reply arrives.
		waitFor(() -> text(form, R.id.ht).length() > 0);
		assertEquals("2000.00", text(form, R.id.ht));
		((EditText) form.findViewById(R.id.hv)).setText("1000");
		((EditText) form.findViewById(R.id.hu)).setText("000216");
		// 000216 belongs to another company, so submit is refused by toast before any screen
		// starts.
		form.findViewById(R.id.bl).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("只能转换为同一基金公司的开放基金", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.hu)).setText("110022");
		// 110022 passes the company check; the form starts the confirmation only after a reply,
		// hence the wait.
		form.findViewById(R.id.bl).performClick();
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(form).getNextStartedActivity();
		FundChangeConfirmActivity confirm = Robolectric
				.buildActivity(FundChangeConfirmActivity.class, next).setup().get();
		confirm.findViewById(R.id.bU).performClick();
		AlertDialog done = dialogAfter(null);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("转换委托已提交"));
		// Converting 1000 of 2000 shares leaves 1000 of 110011, and the test expects 1670.83
		// shares of 110022 booked.
		assertEquals(1000.0, FundData.clients.get("10001").holding("110011").shares, 0.001);
		assertEquals(1670.83, FundData.clients.get("10001").holding("110022").shares, 0.001);
	}

	@Test
	public void companyListLeadsToOpeningAFundAccountOnceACompany() throws Exception {
		FundCompanyQryActivity companies = Robolectric
				.buildActivity(FundCompanyQryActivity.class).setup().get();
		ListView list = (ListView) companies.findViewById(R.id.hV);
		// The company list fills from a reply with 3 companies; item 2 starts the account opening
		// for that company.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 2, 2);
		Intent next = Shadows.shadowOf(companies).getNextStartedActivity();
		assertEquals(FundOpenAccountActivity.class.getName(),
				next.getComponent().getClassName());

		FundOpenAccountActivity open = Robolectric
				.buildActivity(FundOpenAccountActivity.class, next).setup().get();
		((Spinner) open.findViewById(R.id.oJ)).setSelection(2);
		// Position 2 of oJ is chosen before bX; the result dialog carries the new fund account
		// number.
		open.findViewById(R.id.bX).performClick();
		AlertDialog done = dialogAfter(null);
		assertEquals("开户成功，基金账号：TA0310001", Shadows.shadowOf(done).getMessage().toString());

		// A second opening at the same company is refused by toast instead of making a second
		// account.
		open.findViewById(R.id.bX).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您已在该基金公司开户", ShadowToast.getTextOfLatestToast());

		FundJYZHCXActivity accounts = Robolectric
				.buildActivity(FundJYZHCXActivity.class).setup().get();
		waitFor(() -> accounts.listAdapter.getCount() > 0);
		// The account query lists 3 rows afterwards.
		assertEquals(3, accounts.listAdapter.getCount());
	}

	@Test
	public void theSecondAccountDocumentTypeShowsItsExtraRows() throws Exception {
		FundOpenAccountActivity open = Robolectric
				.buildActivity(FundOpenAccountActivity.class).setup().get();
		((Spinner) open.findViewById(R.id.oH)).setSelection(1);
		// Choosing position 1 of oH shows kR right away, with no reply involved.
		assertEquals(View.VISIBLE, open.findViewById(R.id.kR).getVisibility());
	}

	@Test
	public void fundListHandsTheChosenFundToTheSubscriptionWhichIsBooked() throws Exception {
		// An empty CODE makes the list show every fund, so the count is compared with
		// FundData.funds.size().
		PrefsStore.putString("CODE", "");
		FundDMCXActivity list = Robolectric
				.buildActivity(FundDMCXActivity.class).setup().get();
		waitFor(() -> list.listAdapter.getCount() == FundData.funds.size());
		assertEquals(FundData.funds.size(), list.listAdapter.getCount());
		ListView rows = listIn(list.findViewById(R.id.od));
		// Row 3 is 006010; clicking the row selects it and aU starts the subscription form for it.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		list.findViewById(R.id.aU).performClick();
		Intent next = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(FundRGActivity.class.getName(), next.getComponent().getClassName());
		FundRGActivity form = Robolectric
				.buildActivity(FundRGActivity.class, next).setup().get();
		waitFor(() -> text(form, R.id.gm).length() > 0);
		assertEquals("华夏新兴成长", text(form, R.id.gm));

		((EditText) form.findViewById(R.id.gJ)).setText("2000");
		form.findViewById(R.id.bl).performClick();
		// The subscription of 006010 is above the client's risk level, so a warning comes before
		// the confirmation.
		AlertDialog risk = dialogAfter(null);
		risk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		FundRGConfirmActivity confirm = Robolectric
				.buildActivity(FundRGConfirmActivity.class,
						Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
		confirm.findViewById(R.id.bU).performClick();
		// The risk dialog is skipped, as in the purchase test, to reach the result dialog.
		AlertDialog done = dialogAfter(risk);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("认购委托已提交"));
		// The 2000 subscribed becomes 2000 shares of 006010 in FundData.
		assertEquals(2000.0, FundData.clients.get("10001").holding("006010").shares, 0.001);
	}

	@Test
	public void navQueryListsOneFundWhenItsCodeIsKept() throws Exception {
		// A kept CODE limits the query to that one fund.
		PrefsStore.putString("CODE", "000216");
		FundJZCXActivity navs = Robolectric
				.buildActivity(FundJZCXActivity.class).setup().get();
		waitFor(() -> navs.listAdapter.getCount() > 0);
		assertEquals(1, navs.listAdapter.getCount());
		// cc with no row chosen is refused by toast.
		navs.findViewById(R.id.cc).performClick();
		assertEquals("请先选择基金", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealsOfTodayAndOfADateRangeLeaveOutCancelledOrders() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		// Two orders are placed and the second is cancelled; the deal query must list only the
		// first.
		FundData.buy(account, FundData.funds.get("000216"), "JJSG", 1231);
		FundData.FundOrder cancelled = FundData.buy(account, FundData.funds.get("003003"), "JJSG", 500);
		FundData.cancel(account, cancelled.id);
		// Start and end are both set to today's date in yyyyMMdd, the same format as the earlier
		// start date used below.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		PrefsStore.putString("JY_WTCX_START_DATE", today);
		PrefsStore.putString("JY_WTCX_END_DATE", today);
		FundNewCJCXListActivity deals = Robolectric
				.buildActivity(FundNewCJCXListActivity.class).setup().get();
		waitFor(() -> deals.listAdapter.getCount() > 0);
		assertEquals(1, deals.listAdapter.getCount());

		// An earlier start date widens the range; the cancelled order stays out and the count is
		// still 1.
		PrefsStore.putString("JY_WTCX_START_DATE", "20200101");
		FundNewCJCXListActivity history = Robolectric
				.buildActivity(FundNewCJCXListActivity.class).setup().get();
		waitFor(() -> history.listAdapter.getCount() > 0);
		assertEquals(1, history.listAdapter.getCount());
	}

	@Test
	public void etfCodeShowsTheFundOnTheShanghaiAccount() throws Exception {
		MyFundETFSGActivity etf = Robolectric
				.buildActivity(MyFundETFSGActivity.class).setup().get();
		((EditText) etf.findViewById(R.id.dC)).setText("510050");
		// Entering 510050 fills dD with the fund name once the reply arrives.
		waitFor(() -> text(etf, R.id.dD).length() > 0);
		assertEquals("上证50ETF", text(etf, R.id.dD));
		// The test expects the account spinner at position 1 after the lookup.
		assertEquals(1, ((Spinner) etf.findViewById(R.id.oG)).getSelectedItemPosition());
	}

	@Test
	public void fundLoginWithTheCaptchaLogsInAndOpensTheFundHome() throws Exception {
		// The slot is marked logged out so the login screen performs its own login; GO is stored
		// as 2000 before the screen is built.
		AppContext.slot(1).loggedIn = false;
		// Written through Globals.prefsStore before setup, so the login screen reads it when it
		// starts.
		Globals.prefsStore.putInt("GO", 2000);
		FundLoginActivity login = Robolectric
				.buildActivity(FundLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.fp)).setText("10001");
		((EditText) login.findViewById(R.id.gA)).setText("111111");
		((EditText) login.findViewById(R.id.hm)).setText(text(login, R.id.sF));
		// The captcha shown in sF was copied into hm, so the comparison with the displayed code
		// passes.
		login.findViewById(R.id.bU).performClick();
		waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(FundHomeActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Logged in again as 10001, and the login started the fund home.
		assertTrue(AppContext.isLoggedIn());
		assertEquals("10001", AppContext.getAccount(1));
	}

	@Test
	public void regularInvestmentMenuLeadsToTheApplicationWhichKeepsThePlanMinimum() throws Exception {
		FundDSDEActivity menu = Robolectric
				.buildActivity(FundDSDEActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.ic)).performItemClick(null, 0, 0);
		// Menu entry 0 leads to the plan list, whose aU starts the application form.
		waitFor(() -> Shadows.shadowOf(menu).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		FundDTCXActivity plans = Robolectric
				.buildActivity(FundDTCXActivity.class, next).setup().get();
		// aU starts the application at once, so its intent is read without waiting.
		plans.findViewById(R.id.aU).performClick();
		next = Shadows.shadowOf(plans).getNextStartedActivity();
		FundDTSQActivity apply = Robolectric
				.buildActivity(FundDTSQActivity.class, next).setup().get();
		((EditText) apply.findViewById(R.id.gk)).setText("110011");
		waitFor(() -> text(apply, R.id.gm).length() > 0);
		assertEquals("易方达中小盘", text(apply, R.id.gm));
		((EditText) apply.findViewById(R.id.gx)).setText("50");
		// bJ first shows a confirmation dialog; only after its positive button is the amount
		// checked, and 50 is below the 100.00 minimum.
		apply.findViewById(R.id.bJ).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("定投金额不能低于100.00元", ShadowToast.getTextOfLatestToast());
		// The refusal stores no plan.
		assertEquals(0, FundData.clients.get("10001").plans.size());

		((EditText) apply.findViewById(R.id.gx)).setText("500");
		// The same form is submitted again with 500.
		apply.findViewById(R.id.bJ).performClick();
		// The second confirmation is shown synchronously by the click, so the latest dialog is
		// taken at once; dialogAfter then skips it to get the result.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("定投申请已提交"));
		assertEquals(500.0, FundData.clients.get("10001").plans.get(0).amount, 0.001);
	}

	@Test
	public void regularInvestmentPlansAreListedAndACheckedOneIsCancelled() throws Exception {
		// A plan for 000216 of 300 is applied directly so the list has one row; the last argument
		// is a one-element array passed to applyPlan.
		FundData.applyPlan(TradeData.accounts.get("10001"), "000216", 300, "0", "0", new String[1]);
		FundDTCXActivity plans = Robolectric
				.buildActivity(FundDTCXActivity.class).setup().get();
		ListView rows = listIn(plans.findViewById(R.id.od));
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Clicking the row ticks it; cc asks for confirmation, and its positive button cancels the
		// ticked plan.
		rows.performItemClick(null, 0, 0);
		plans.findViewById(R.id.cc).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// First the plan's status must turn 3, then the list must reload empty.
		waitFor(() -> "3".equals(FundData.clients.get("10001").plans.get(0).status));
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void aPlanCancelledFromTwoLeavesNothingTickedForTheNextCancel() throws Exception {
		FundData.applyPlan(TradeData.accounts.get("10001"), "000216", 300, "0", "0", new String[1]);
		FundData.applyPlan(TradeData.accounts.get("10001"), "110022", 300, "0", "0", new String[1]);
		FundDTCXActivity plans = Robolectric
				.buildActivity(FundDTCXActivity.class).setup().get();
		ListView rows = listIn(plans.findViewById(R.id.od));
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Row 1 is ticked and cancelled, leaving one row.
		rows.performItemClick(null, 1, 1);
		plans.findViewById(R.id.cc).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The remaining row must not inherit the tick, so a second cc is refused by toast.
		plans.findViewById(R.id.cc).performClick();
		assertEquals("请选择要撤销的定投", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void revokeScreenCancelsTheCheckedOrdersOneAfterAnother() throws Exception {
		TradeData.Account account = TradeData.accounts.get("10001");
		FundData.buy(account, FundData.funds.get("000216"), "JJSG", 500);
		FundData.buy(account, FundData.funds.get("110022"), "JJSG", 1000);
		// Cash is read after both buys took 500 and 1000, so once both are revoked it must be 1500
		// higher.
		double cash = account.cash;
		FundRevokeActivity revoke = Robolectric
				.buildActivity(FundRevokeActivity.class).setup().get();
		ListView rows = listIn(revoke.findViewById(R.id.od));
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Both rows are ticked before a single click of aU.
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		// The screen cancels the ticked orders one after another; the list ending empty shows both
		// were cancelled.
		revoke.findViewById(R.id.aU).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(0, rows.getAdapter().getCount());
		// 500 plus 1000 come back to cash.
		assertEquals(cash + 1500, account.cash, 0.001);
	}

	@Test
	public void regularRedemptionIsNotAboveTheHoldingAndIsListed() throws Exception {
		FundDSDEActivity menu = Robolectric
				.buildActivity(FundDSDEActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.ic)).performItemClick(null, 1, 1);
		// Entry 1 of the same menu leads to the redemption plans instead of the investment plans.
		waitFor(() -> Shadows.shadowOf(menu).peekNextStartedActivity() != null);
		FundDSCXActivity list = Robolectric
				.buildActivity(FundDSCXActivity.class,
						Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
		// aU starts the application form at once, so its intent is read without waiting.
		list.findViewById(R.id.aU).performClick();
		FundDSSQActivity apply = Robolectric
				.buildActivity(FundDSSQActivity.class,
						Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) apply.findViewById(R.id.gk)).setText("000216");
		waitFor(() -> text(apply, R.id.gm).length() > 0);
		assertEquals("华安黄金", text(apply, R.id.gm));
		((EditText) apply.findViewById(R.id.gw)).setText("6000");
		// 6000 is above the 5000 available shares of 000216 and is refused after the confirmation
		// dialog.
		apply.findViewById(R.id.bJ).performClick();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("定赎份额超过可用份额5000.00", ShadowToast.getTextOfLatestToast());

		((EditText) apply.findViewById(R.id.gw)).setText("1000");
		// 1000 is submitted; the confirmation dialog is again taken at once and skipped for the
		// result.
		apply.findViewById(R.id.bJ).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = dialogAfter(confirm);
		assertTrue(Shadows.shadowOf(done).getMessage().toString().startsWith("定赎申请已提交"));
		// A fresh list screen reloads from FundData and shows the one plan.
		FundDSCXActivity again = Robolectric
				.buildActivity(FundDSCXActivity.class).setup().get();
		ListView rows = listIn(again.findViewById(R.id.od));
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void weeklyRedemptionOffersTheWeekdaysAfterTheFundIsLoaded() throws Exception {
		FundDSSQActivity apply = Robolectric.buildActivity(FundDSSQActivity.class).setup().get();
		((EditText) apply.findViewById(R.id.gk)).setText("000216");
		waitFor(() -> text(apply, R.id.gm).length() > 0);
		// The period is set only after the fund is loaded, and its selection is awaited before the
		// day spinner is used.
		Spinner period = (Spinner) apply.findViewById(R.id.if__2);
		period.setSelection(1);
		// Waiting on the period spinner also lets the day spinner take the weekday entries.
		waitFor(() -> period.getSelectedItemPosition() == 1);
		Spinner day = (Spinner) apply.findViewById(R.id.ie);
		// The last day entry is chosen; the confirmation must name it as the weekly period.
		day.setSelection(day.getCount() - 1);
		((EditText) apply.findViewById(R.id.gw)).setText("1000");
		apply.findViewById(R.id.bJ).performClick();
		assertTrue(Shadows.shadowOf(dialogAfter(null)).getMessage().toString().contains("周期：每周星期五"));
	}

	@Test
	public void termProductDetailHandsTheChosenFundToTheRedemption() throws Exception {
		FundDQLCMXCXActivity detail = Robolectric
				.buildActivity(FundDQLCMXCXActivity.class).setup().get();
		ListView rows = listIn(detail.findViewById(R.id.od));
		// The detail list fills from a reply with 2 rows.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Row 1 is selected by the click; aU starts the redemption form for that fund at once.
		detail.findViewById(R.id.aU).performClick();
		Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(FundSHActivity.class.getName(), next.getComponent().getClassName());
		FundSHActivity form = Robolectric.buildActivity(FundSHActivity.class, next).setup().get();
		waitFor(() -> text(form, R.id.gu).length() > 0);
		// The redemption form shows the 5000.00 available shares of that fund.
		assertEquals("5000.00", text(form, R.id.gu));
	}

	/**
	 * Reads the private tableStrings array by reflection; rows and columns are as the screen
	 * filled them, and an index past them throws.
	 */
	static String cell(FundFECXActivity a, int row, int col) throws Exception {
		Field f = FundFECXActivity.class.getDeclaredField("tableStrings");
		f.setAccessible(true);
		return ((String[][]) f.get(a))[row][col];
	}
}
