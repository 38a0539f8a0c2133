/*
 * Covers the margin (credit) trade screens under Robolectric: the credit login by password,
 * captcha and SMS code, the home menu, the trade pad in its modes, cancelling orders, the asset
 * and liability screens, repaying in cash or shares, and the order and deal queries. started
 * resets TradeData and RzrqData and clears the login. Most tests then call creditLogin to write
 * the logged-in state straight into AppContext slot 2, and set up positions with RzrqData.order
 * instead of using the screens. Screen actions are answered by StandInServer later, so each test
 * polls TradeQueryTest.waitFor on a visible result before asserting it. pad stores the trade mode
 * under PrefsStore key JY_MM before building the pad; enterCode, order and repay drive the shared
 * dialogs.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_CJCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_CJCXListActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HKHQTradeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_LoginActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_TradeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_WTCDActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_WTCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_WTCXListActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_QTFZActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_RZXXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZCFZCXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZJHKActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZJHQActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZHCXActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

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
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The older app's margin (credit) trade screens against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqTest {

	/**
	 * StandInServer runs once for the class; the contract and password tests start their own.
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

	/** The older app's start (portal login, which gives the trade server); the credit account as it starts. */
	@Before
	public void started() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		// InitActivity performs the portal login that supplies the trade server; the wait that
		// follows lets it finish.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RzrqData.reset();
		// Clears any login, so the login tests start logged out and other tests log in only
		// through creditLogin.
		AppContext.clearLogin();
	}

	/** The credit account logged in as the credit login leaves it. */
	static void creditLogin() {
		// Slot 2 is the credit slot: the login tests check isLoggedIn(2), getSessionId(2) and
		// getHolderCodes(2) after a screen login.
		AppContext.Account c = AppContext.slot(2);
		c.account = "20001";
		c.accountType = "Z";
		// The session id comes from TradeData.login with the CREDIT kind, so the session resolves
		// to account 20001 just as after a screen login; "111111" is the account's starting
		// password.
		c.sessionId = TradeData.login("20001", "111111", TradeData.CREDIT);
		// Market codes pair with holder codes by position. Orders on Shanghai codes such as 600000
		// and 601318 pass market 2, and the share repayment form shows the second holder,
		// "A123456780", for 601318.
		c.marketCodes = new String[] { "1", "2" };
		c.holderCodes = new String[] { "0123456780", "A123456780" };
		c.loggedIn = true;
	}

	/**
	 * Fills in the account and password and copies the captcha shown in sF into hm, so the captcha
	 * always matches; it returns at once, and callers wait for the result.
	 */
	static JY_RZRQ_LoginActivity typeLogin(String password) {
		JY_RZRQ_LoginActivity login = Robolectric.buildActivity(JY_RZRQ_LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.fp)).setText("20001");
		((EditText) login.findViewById(R.id.gA)).setText(password);
		((EditText) login.findViewById(R.id.hm)).setText(((TextView) login.findViewById(R.id.sF)).getText());
		login.findViewById(R.id.cg).performClick();
		return login;
	}

	@Test
	public void creditLoginOpensTheCreditHome() throws Exception {
		JY_RZRQ_LoginActivity login = typeLogin("111111");
		// The login is answered later, so the test polls until slot 2 reports logged in.
		TradeQueryTest.waitFor(() -> AppContext.isLoggedIn(2));

		assertTrue(AppContext.isLoggedIn(2));
		// The session id stored in slot 2 must resolve to account 20001.
		assertEquals(TradeData.accounts.get("20001"), TradeData.session(AppContext.getSessionId(2)));
		assertEquals("A123456780", AppContext.getHolderCodes(2)[1]);
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(JY_RZRQ_HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOrCaptchaStaysOnTheLogin() throws Exception {
		JY_RZRQ_LoginActivity login = typeLogin("000000");
		// The server's error comes back as a toast after the reply arrives.
		TradeQueryTest.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.isLoggedIn(2));

		((EditText) login.findViewById(R.id.gA)).setText("111111");
		((EditText) login.findViewById(R.id.hm)).setText("x");
		login.findViewById(R.id.cg).performClick();
		assertEquals(login.getString(R.string.aQ), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) login.findViewById(R.id.hm)).getText().toString());
		// Drains every recorded start to prove that none of them opened the credit home.
		for (Intent i = Shadows.shadowOf(login).getNextStartedActivity(); i != null; i = Shadows.shadowOf(login).getNextStartedActivity()) {
			assertFalse(JY_RZRQ_HomeActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void smsModeRefusesAWrongCodeAndLogsInWithTheSentOne() throws Exception {
		// verifyModeVisible shows the mode spinner. System.out is captured because the server
		// prints the SMS code there; both are restored in finally so later tests are unaffected.
		AppConfig.verifyModeVisible = true;
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			JY_RZRQ_LoginActivity login = Robolectric.buildActivity(JY_RZRQ_LoginActivity.class).setup().get();
			((Spinner) login.findViewById(R.id.oU)).setSelection(1, false);
			TradeQueryTest.waitFor(() -> login.findViewById(R.id.lE).getVisibility() == View.VISIBLE);
			((EditText) login.findViewById(R.id.fp)).setText("20001");
			((EditText) login.findViewById(R.id.gA)).setText("111111");
			login.findViewById(R.id.btn_sms_code).performClick();
			TradeQueryTest.waitFor(() -> console.toString().contains("SMS to 20001: "));
			// (?s) lets .* cross line breaks. The greedy leading .* picks the last "SMS to 20001:
			// " line, \D* skips any words before the code, and the six digits are kept. For
			// example, "...SMS to 20001: code 123456\n" gives "123456".
			String sent = console.toString("UTF-8").replaceAll("(?s).*SMS to 20001: \\D*(\\d{6}).*", "$1");

			((EditText) login.findViewById(R.id.gz)).setText(sent.equals("000000") ? "111111" : "000000");
			login.findViewById(R.id.cg).performClick();
			TradeQueryTest.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
			assertFalse(AppContext.isLoggedIn(2));

			((EditText) login.findViewById(R.id.gz)).setText(sent);
			login.findViewById(R.id.cg).performClick();
			TradeQueryTest.waitFor(() -> AppContext.isLoggedIn(2));
			assertTrue(AppContext.isLoggedIn(2));
			assertEquals(JY_RZRQ_HomeActivity.class.getName(),
					Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.setOut(out);
			AppConfig.verifyModeVisible = false;
		}
	}

	@Test
	public void homeRowsOpenTheirScreensWithTheTradeMode() throws Exception {
		creditLogin();
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.r);
		// The credit home has 14 rows.
		assertEquals(14, menu.getAdapter().getCount());

		// Row 10 starts the account query menu; row 2 only stores mode 18, the mode whose pad is
		// labelled 融资买入.
		menu.performItemClick(null, 10, 0);
		assertEquals(JY_RZRQ_ZHCXActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 2, 0);
		assertEquals(18, PrefsStore.getInt("JY_MM"));
	}

	/**
	 * JY_MM must be stored before the pad is built, because the label checks right after building
	 * show the pad takes its mode at start.
	 */
	static JY_RZRQ_TradeActivity pad(int mode) {
		PrefsStore.putInt("JY_MM", mode);
		return Robolectric.buildActivity(JY_RZRQ_TradeActivity.class).setup().get();
	}

	/**
	 * Clears se first, so that the final wait sees the quantity for the new code rather than an
	 * old one. The code is typed into the first child of the picker's custom view and confirmed
	 * with the positive button.
	 */
	static void enterCode(Activity pad, String code) throws InterruptedException {
		((TextView) pad.findViewById(R.id.se)).setText("");
		pad.findViewById(R.id.gY).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((FrameLayout) picker.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> ((TextView) pad.findViewById(R.id.se)).getText().length() > 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills in the price and quantity, submits and confirms in the newest dialog; it does not wait
	 * for the reply.
	 */
	static void order(Activity pad, String price, String qty) {
		((EditText) pad.findViewById(R.id.s)).setText(price);
		((EditText) pad.findViewById(R.id.gy)).setText(qty);
		pad.findViewById(R.id.aT).performClick();
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void financedBuyRaisesTheDebtAndShortSellOwesShares() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		JY_RZRQ_TradeActivity buy = pad(18);
		assertEquals("融资买入", ((ToggleButton) buy.findViewById(R.id.po)).getText().toString());
		enterCode(buy, "600000");
		double margin = RzrqData.availableMargin(credit);
		assertEquals(String.valueOf((long) (Math.min(margin, credit.creditLine) / price / 100) * 100), text(buy, R.id.se));

		order(buy, String.format("%.2f", price), "1000");
		TradeQueryTest.waitFor(() -> credit.debt > 0);
		// A financed buy adds 1000×price to the debt and 1000 shares to the position, and leaves
		// cash at its starting 100000.
		assertEquals(1000 * price, credit.debt, 0.01);
		assertEquals(100000.00, credit.cash, 0.001);
		assertEquals(1000, credit.position("600000").qty);

		JY_RZRQ_TradeActivity shortSell = pad(19);
		enterCode(shortSell, "600000");
		order(shortSell, String.format("%.2f", price), "500");
		// A short sale records 500 shares owed and 500×price in proceeds, and leaves the held
		// 600000 position at 1000.
		TradeQueryTest.waitFor(() -> RzrqData.sharesOwed("600000") > 0);
		assertEquals(500, RzrqData.sharesOwed("600000"));
		assertEquals(500 * price, RzrqData.shortProceeds, 0.01);
		assertEquals(1000, credit.position("600000").qty);
	}

	@Test
	public void financedBuyStaysWithinTheAvailableMarginAndModesSwitchThePad() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		JY_RZRQ_TradeActivity buy = pad(18);
		enterCode(buy, "600000");
		// One lot more than the available margin covers: with margin 50000 and price 10.37, 48.2 +
		// 1 = 49.2 is cut to 49 lots, or 4900. This uses the margin alone, without the credit
		// line.
		long tooMany = (long) (RzrqData.availableMargin(credit) / StockData.find("600000", 2).zjcj / 100 + 1) * 100;
		order(buy, String.format("%.2f", StockData.find("600000", 2).zjcj), String.valueOf(tooMany));
		TradeQueryTest.waitFor(() -> "可用保证金不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("可用保证金不足", ShadowToast.getTextOfLatestToast());
		// The refused order leaves no debt.
		assertEquals(0, credit.debt, 0.001);

		// Modes 16 and 17 change the confirm button and quantity label; for 601318 the sellable
		// quantity shows the account's 1000 held shares.
		JY_RZRQ_TradeActivity collateralBuy = pad(16);
		assertEquals("确定买入", text(collateralBuy, R.id.aT));
		assertEquals("可买数量:", text(collateralBuy, R.id.sf));
		JY_RZRQ_TradeActivity collateralSell = pad(17);
		assertEquals("确定卖出", text(collateralSell, R.id.aT));
		assertEquals("可卖数量:", text(collateralSell, R.id.sf));
		enterCode(collateralSell, "601318");
		assertEquals("1000", text(collateralSell, R.id.se));
	}

	@Test
	public void shortSellIsConfirmedAsAShortSell() throws Exception {
		creditLogin();
		JY_RZRQ_TradeActivity shortSell = pad(19);
		enterCode(shortSell, "600000");
		((EditText) shortSell.findViewById(R.id.gy)).setText("100");
		shortSell.findViewById(R.id.aT).performClick();
		// Clicking submit without confirming leaves the confirmation dialog open, and its title
		// names the short sale.
		assertEquals("融券卖出", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void cancelGivesBackTheFinancedBuysLoan() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		String[] error = new String[1];
		// The financed buy at 1.00 for 1000 shares makes a debt of 1000; a sell of 601318 at 99999
		// is added, and both show as cancellable orders.
		TradeData.Order open = RzrqData.order(credit, "BR", "600000", 2, 1.00, 1000, error);
		RzrqData.order(credit, "SD", "601318", 2, 99999, 100, error);
		assertEquals(1000, credit.debt, 0.001);

		JY_RZRQ_WTCDActivity cancel = Robolectric.buildActivity(JY_RZRQ_WTCDActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> cancel.listAdapter.getCount() == 2);
		ListView list = TradeQueryTest.listIn(cancel.findViewById(R.id.list_orders));
		// Row 0 is the financed buy. After the cancel, its status string becomes "3" and the debt
		// returns to 0, with cash unchanged.
		list.performItemClick(null, 0, 0);
		cancel.findViewById(R.id.btn_revoke).performClick();
		TradeQueryTest.waitFor(() -> cancel.listAdapter.getCount() == 1);

		assertEquals(1, cancel.listAdapter.getCount());
		assertEquals("3", open.status);
		assertEquals(0, credit.debt, 0.001);
		assertEquals(100000.00, credit.cash, 0.001);
	}

	@Test
	public void anOrderCancelledFromTwoLeavesNothingTickedForTheNextCancel() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		RzrqData.order(credit, "BR", "600000", 2, 1.00, 1000, new String[1]);
		RzrqData.order(credit, "SD", "601318", 2, 99999, 100, new String[1]);

		JY_RZRQ_WTCDActivity cancel = Robolectric.buildActivity(JY_RZRQ_WTCDActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> cancel.listAdapter.getCount() == 2);
		// Ticks row 1. After it is cancelled, the list shrinks to one row, and a second revoke
		// must find nothing ticked and show the prompt instead of acting on the remaining row.
		TradeQueryTest.listIn(cancel.findViewById(R.id.list_orders)).performItemClick(null, 1, 1);
		cancel.findViewById(R.id.btn_revoke).performClick();
		TradeQueryTest.waitFor(() -> cancel.listAdapter.getCount() == 1);
		cancel.findViewById(R.id.btn_revoke).performClick();
		assertEquals("请选择要撤销的委托", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void assetsAndLiabilitiesShowTheDebtsByKind() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		String[] error = new String[1];
		RzrqData.order(credit, "BR", "600000", 2, price, 1000, error);
		RzrqData.order(credit, "SR", "600000", 2, price, 200, error);
		// Expected totals: assets are cash plus market value plus short-sale proceeds, and debts
		// are the financing debt plus the short debt; the other-debts screen's net is assets minus
		// debts.
		double assets = credit.cash + credit.marketValue() + RzrqData.shortProceeds;
		double debts = credit.debt + RzrqData.shortDebt();

		MyJY_RZRQ_ZCFZCXActivity overview = Robolectric.buildActivity(MyJY_RZRQ_ZCFZCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(overview, R.id.zcfzcx_liabilities).length() > 0);
		assertEquals(String.format("%.2f", assets), text(overview, R.id.zcfzcx_assets));
		assertEquals(String.format("%.2f", debts), text(overview, R.id.zcfzcx_liabilities));
		assertEquals(String.format("%.2f", RzrqData.availableMargin(credit)), text(overview, R.id.zcfzcx_margin));
		overview.findViewById(R.id.zcfzcx_tab_financing).performClick();
		assertEquals(MyJY_RZRQ_RZXXActivity.class.getName(),
				Shadows.shadowOf(overview).getNextStartedActivity().getComponent().getClassName());

		MyJY_RZRQ_RZXXActivity financing = Robolectric.buildActivity(MyJY_RZRQ_RZXXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(financing, R.id.rzxx_content_first_text).length() > 0);
		// The financing screen's first field shows the financed amount, 1000×price, to two
		// decimals.
		assertEquals(String.format("%.2f", 1000 * price), text(financing, R.id.rzxx_content_first_text));
		assertEquals("1", text(financing, R.id.rzxx_content_sixth_text));
		financing.findViewById(R.id.qtfz_tab_fourth).performClick();
		assertEquals(MyJY_RZRQ_QTFZActivity.class.getName(),
				Shadows.shadowOf(financing).getNextStartedActivity().getComponent().getClassName());

		MyJY_RZRQ_QTFZActivity other = Robolectric.buildActivity(MyJY_RZRQ_QTFZActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(other, R.id.qtfz_content_net_text).length() > 0);
		assertEquals(String.format("%.2f", assets - debts), text(other, R.id.qtfz_content_net_text));
	}

	/**
	 * Enters the amount, presses confirm and accepts the newest dialog, without waiting.
	 */
	static void repay(Activity form, String amount) {
		((EditText) form.findViewById(R.id.zjhk_amount)).setText(amount);
		form.findViewById(R.id.zjhk_confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cashRepaymentLowersTheDebtButNotBeyondIt() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 1000, new String[1]);
		double debt = credit.debt;

		MyJY_RZRQ_ZJHKActivity form = Robolectric.buildActivity(MyJY_RZRQ_ZJHKActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(form, R.id.zjhk_repay).length() > 0);
		// The form shows the current debt as the amount to repay and cash available as 100000.00.
		assertEquals(String.format("%.2f", debt), text(form, R.id.zjhk_repay));
		assertEquals("100000.00", text(form, R.id.zjhk_available));

		// Repaying one more than the debt is refused with a toast and leaves the debt unchanged.
		repay(form, String.format("%.2f", debt + 1));
		TradeQueryTest.waitFor(() -> "还款金额超过负债".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还款金额超过负债", ShadowToast.getTextOfLatestToast());
		assertEquals(debt, credit.debt, 0.001);

		// Repaying 1000 lowers both the debt and the cash by 1000, so cash goes from 100000 to
		// 99000; the form then refreshes the amount it shows.
		repay(form, "1000");
		TradeQueryTest.waitFor(() -> credit.debt < debt);
		assertEquals(debt - 1000, credit.debt, 0.001);
		assertEquals(99000.00, credit.cash, 0.001);
		TradeQueryTest.waitFor(() -> text(form, R.id.zjhk_repay).equals(String.format("%.2f", debt - 1000)));
		assertEquals(String.format("%.2f", debt - 1000), text(form, R.id.zjhk_repay));

	}

	@Test
	public void orderQueryListsTheCreditOrdersOfTodayOrTheRange() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		TradeData.Order order = RzrqData.order(credit, "SD", "601318", 2, 99999, 100, new String[1]);
		// The query dates use yyyyMMdd; setting both to today selects today's orders, and column 7
		// of those rows holds the order time.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		PrefsStore.putString("JY_WTCX_START_DATE", today);
		PrefsStore.putString("JY_WTCX_END_DATE", today);
		JY_RZRQ_WTCXActivity form = Robolectric.buildActivity(JY_RZRQ_WTCXActivity.class).setup().get();
		form.findViewById(R.id.wtcx_query_button).performClick();
		assertEquals(JY_RZRQ_WTCXListActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		JY_RZRQ_WTCXListActivity todays = Robolectric.buildActivity(JY_RZRQ_WTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> todays.resultAdapter.getCount() > 0);
		assertEquals(1, todays.resultAdapter.getCount());
		assertEquals(order.time, todays.contentArray[0][7]);

		// An earlier start date makes this a range query. Its rows hold name, code, side, price,
		// quantity, two "0" fields, date and id, so column 7 holds the date instead of the time.
		PrefsStore.putString("JY_WTCX_START_DATE", "20200101");
		JY_RZRQ_WTCXListActivity range = Robolectric.buildActivity(JY_RZRQ_WTCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> range.resultAdapter.getCount() > 0);
		assertEquals(Arrays.asList("中国平安", "601318", "卖出", "99999.00", "100", "0", "0", order.date, order.id),
				Arrays.asList(Arrays.copyOf(range.contentArray[0], 9)));
	}

	@Test
	public void shareRepaymentReturnsHeldSharesUpToWhatIsOwed() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("601318", 2).zjcj;
		// A short sale of 300 shares of 601318 creates the share debt this test repays from the
		// account's held shares.
		RzrqData.order(credit, "SR", "601318", 2, price, 300, new String[1]);
		double proceeds = RzrqData.shortProceeds;

		MyJY_RZRQ_ZJHQActivity form = Robolectric.buildActivity(MyJY_RZRQ_ZJHQActivity.class).setup().get();
		((EditText) form.findViewById(R.id.zjhq_code)).setText("601318");
		TradeQueryTest.waitFor(() -> text(form, R.id.zjhq_available).length() > 0);
		// The available quantity equals the 300 shares owed.
		assertEquals("300", text(form, R.id.zjhq_available));
		// the Shanghai code takes the Shanghai holder
		assertEquals("A123456780", text(form, R.id.zzy_bank));

		((EditText) form.findViewById(R.id.zjhq_quantity)).setText("400");
		form.findViewById(R.id.btn_confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> "还券数量超过应还数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还券数量超过应还数量", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.zjhq_quantity)).setText("100");
		form.findViewById(R.id.btn_confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> RzrqData.sharesOwed("601318") < 300);
		assertEquals(200, RzrqData.sharesOwed("601318"));
		assertEquals(900, credit.position("601318").qty);
		assertEquals(100000.00 + 100 * price, credit.cash, 0.001);
		assertEquals(proceeds - 100 * price, RzrqData.shortProceeds, 0.001);
	}

	@Test
	public void shareRepaymentGoesOutOnlyForTheCodeShown() throws Exception {
		creditLogin();
		RzrqData.order(TradeData.accounts.get("20001"), "SR", "601318", 2, StockData.find("601318", 2).zjcj, 300, new String[1]);

		MyJY_RZRQ_ZJHQActivity form = Robolectric.buildActivity(MyJY_RZRQ_ZJHQActivity.class).setup().get();
		((EditText) form.findViewById(R.id.zjhq_code)).setText("601318");
		TradeQueryTest.waitFor(() -> text(form, R.id.zjhq_available).length() > 0);
		((EditText) form.findViewById(R.id.zjhq_code)).setText("60131");
		((EditText) form.findViewById(R.id.zjhq_quantity)).setText("100");
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入证券代码", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void repayPadBuysToRepayAndSellsToRepay() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		// The short sale of 300 shares of 600000 and the financed buy of 100 shares of 601318 give
		// the pad shares to buy back and a debt to pay down.
		RzrqData.order(credit, "SR", "600000", 2, price, 300, new String[1]);
		RzrqData.order(credit, "BR", "601318", 2, StockData.find("601318", 2).zjcj, 100, new String[1]);
		double debt = credit.debt;

		// Mode 20 is the buy-to-repay pad, as its label check shows.
		PrefsStore.putInt("JY_MM", 20);
		JY_RZRQ_HKHQTradeActivity buy = Robolectric.buildActivity(JY_RZRQ_HKHQTradeActivity.class).setup().get();
		assertEquals("买券还券", ((ToggleButton) buy.findViewById(R.id.po)).getText().toString());
		enterCode(buy, "600000");
		// Buying 200 cuts the 300 shares owed to 100.
		order(buy, String.format("%.2f", price), "200");
		TradeQueryTest.waitFor(() -> RzrqData.sharesOwed("600000") < 300);
		assertEquals(100, RzrqData.sharesOwed("600000"));

		// Button aP stores mode 21 in JY_MM, and a fresh pad is built to pick up the sell-to-repay
		// mode.
		buy.findViewById(R.id.aP).performClick();
		assertEquals(21, PrefsStore.getInt("JY_MM"));
		JY_RZRQ_HKHQTradeActivity sell = Robolectric.buildActivity(JY_RZRQ_HKHQTradeActivity.class).setup().get();
		assertEquals("卖券还款", ((ToggleButton) sell.findViewById(R.id.po)).getText().toString());
		enterCode(sell, "601318");
		assertEquals("1000", text(sell, R.id.se));
		double sellPrice = StockData.find("601318", 2).zjcj;
		order(sell, String.format("%.2f", sellPrice), "100");
		TradeQueryTest.waitFor(() -> credit.debt < debt);
		// The sale's 100×sellPrice comes off the debt, and the debt never goes below 0.
		assertEquals(Math.max(0, debt - 100 * sellPrice), credit.debt, 0.01);
	}

	@Test
	public void dealQueryListsTheCreditDealsOfTodayOrTheRange() throws Exception {
		creditLogin();
		TradeData.Account credit = TradeData.accounts.get("20001");
		// A sell priced at 0.01 is listed by the deal query, unlike the open 99999 sells that the
		// cancel tests use.
		TradeData.Order sold = RzrqData.order(credit, "SD", "601318", 2, 0.01, 100, new String[1]);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		PrefsStore.putString("JY_WTCX_START_DATE", today);
		PrefsStore.putString("JY_WTCX_END_DATE", today);
		JY_RZRQ_CJCXActivity form = Robolectric.buildActivity(JY_RZRQ_CJCXActivity.class).setup().get();
		form.findViewById(R.id.btn_query).performClick();
		assertEquals(JY_RZRQ_CJCXListActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		JY_RZRQ_CJCXListActivity todays = Robolectric.buildActivity(JY_RZRQ_CJCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> todays.resultAdapter.getCount() > 0);
		// Today's rows hold name, code, side, price, quantity, time and id.
		assertEquals(Arrays.asList("中国平安", "601318", "卖出", "0.01", "100", sold.time, sold.id),
				Arrays.asList(Arrays.copyOf(todays.contentArray[0], 7)));

		PrefsStore.putString("JY_WTCX_START_DATE", "20200101");
		JY_RZRQ_CJCXListActivity range = Robolectric.buildActivity(JY_RZRQ_CJCXListActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> range.resultAdapter.getCount() > 0);
		// Range rows hold the deal date in column 5, where today's rows hold the time.
		assertEquals(sold.date, range.contentArray[0][5]);
	}
}
