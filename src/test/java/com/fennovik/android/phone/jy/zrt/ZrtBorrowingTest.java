/*
 * Drives the refinancing borrowing screens and the special-margin contract screens of the credit
 * account 20001 under Robolectric, against a StandInServer that runs once for the whole class.
 * Before each test the start-up activity runs to its end, the TradeData, RzrqData and ZrtData
 * stores are reset, and login slot 2 is filled by hand, so the screens find a credit session
 * without a login screen. Most tests put data straight into those stores, build one screen, and
 * poll with waitFor until the replies are applied. They then check rows, toasts or changed store
 * values. The helpers waitFor, confirm and started come from ZrtLendingTest.
 */
package com.fennovik.android.phone.jy.zrt;

import static com.fennovik.android.phone.jy.zrt.ZrtLendingTest.confirm;
import static com.fennovik.android.phone.jy.TradeQueryTest.listIn;
import static com.fennovik.android.phone.jy.zrt.ZrtLendingTest.started;
import static com.fennovik.android.phone.jy.zrt.ZrtLendingTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDBDCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDDRWTCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDRQSQActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDRZSQActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDWTCDActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDWZZHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDYZZHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDZQSQCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_CHMXCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_FZHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_HYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_TCZJCHActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_WZZHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXTCCCCXActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.RepoData;
import standin.trade.RzrqData;
import standin.trade.TradeData;
import standin.trade.ZrtData;

/** Refinancing borrowing and special-margin queries of the credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class ZrtBorrowingTest {

	/**
	 * One server serves every test of the class; each test gets fresh data from the resets in
	 * loggedIn, not from a restart.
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

	/** The older app's start, then the credit login alone (borrowing is reached with it only). */
	@Before
	public void loggedIn() throws InterruptedException {
		// Stored before InitActivity is built, so the start-up reads this value on its first run.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Start-up counts as over once InitActivity has started its next screen, and waitFor also
		// needs the host quiet, so start-up replies are in before the stores are reset.
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// The resets come only after start-up, so whatever it left in the stores is gone and each
		// test sees the same accounts, pools and contracts.
		TradeData.reset();
		RzrqData.reset();
		ZrtData.reset();
		AppContext.clearLogin();
		// Slot 2 is filled field by field instead of through a login screen; the session id comes
		// from TradeData.login with the CREDIT kind, so server calls made with it act on account
		// 20001.
		AppContext.Account a = AppContext.slot(2);
		a.account = "20001";
		a.accountType = "Z";
		a.sessionId = TradeData.login(a.account, "111111", TradeData.CREDIT);
		// The two arrays run side by side, one holder code for each market code; the financing
		// form shows the first holder code as its first choice.
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456780", "A123456780" };
		a.loggedIn = true;
	}

	@Test
	public void financingApplicationShowsThePoolQuotaAndStaysWithinIt() throws Exception {
		JY_ZRTJR_YDRZSQActivity form = Robolectric.buildActivity(JY_ZRTJR_YDRZSQActivity.class).setup().get();
		// The form fills extraEdit with the pool quota only when the quota reply arrives, so a
		// non-empty field shows that query is done.
		waitFor(() -> form.extraEdit.getText().length() > 0);
		assertEquals("500000.00", form.extraEdit.getText().toString());
		assertEquals("2.00", form.rateEdit.getText().toString());
		assertEquals("深A 0123456780", form.stockSpinner.getSelectedItem());

		// 600000 is above the 500000.00 quota, so the submit is refused with the toast below and
		// no application is stored; the later size check of 1 depends on that.
		form.amountEdit.setText("600000");
		form.submitButton.performClick();
		// Each submit first opens a confirmation dialog, and the request goes out only after its
		// positive button is pressed.
		confirm();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("借入金额超过可借额度", ShadowToast.getTextOfLatestToast());

		// 100000 fits the quota, so the pool's cash falls by that amount, 500000 - 100000 =
		// 400000, and the stored application has kind JZ.
		form.amountEdit.setText("100000");
		form.submitButton.performClick();
		confirm();
		waitFor(() -> ZrtData.applications.size() == 1);
		assertEquals("JZ", ZrtData.applications.get(0).kind);
		assertEquals(400000, ZrtData.poolCash, 0.001);
	}

	/** A credit session whose login brought no shareholder accounts still applies for financing. */
	@Test
	public void financingApplicationWithoutShareholderAccounts() throws Exception {
		// Null arrays rather than empty ones are the case under test; the form must still load the
		// quota and submit.
		AppContext.slot(2).marketCodes = null;
		AppContext.slot(2).holderCodes = null;
		JY_ZRTJR_YDRZSQActivity form = Robolectric.buildActivity(JY_ZRTJR_YDRZSQActivity.class).setup().get();
		waitFor(() -> form.extraEdit.getText().length() > 0);
		form.amountEdit.setText("100000");
		form.submitButton.performClick();
		confirm();
		waitFor(() -> ZrtData.applications.size() == 1);
		assertEquals("JZ", ZrtData.applications.get(0).kind);
	}

	@Test
	public void securitiesApplicationShowsTheCodesQuota() throws Exception {
		JY_ZRTJR_YDRQSQActivity form = Robolectric.buildActivity(JY_ZRTJR_YDRQSQActivity.class).setup().get();
		// Typing the code starts the lookup; the name field fills when the reply is in, and
		// extraEdit then holds the quota of that code, 10000 for 600000.
		form.codeEdit.setText("600000");
		waitFor(() -> form.nameEdit.getText().length() > 0);
		assertEquals("浦发银行", form.nameEdit.getText().toString());
		assertEquals("10000", form.extraEdit.getText().toString());

		// 2000 of the 10000 quota is borrowed, leaving 10000 - 2000 = 8000 shares of 600000 in the
		// pool.
		form.amountEdit.setText("2000");
		form.submitButton.performClick();
		confirm();
		waitFor(() -> ZrtData.applications.size() == 1);
		assertEquals(8000L, (long) ZrtData.poolShares.get("600000"));
	}

	/** The code the field shows when submitted is the one applied for, not the one whose quota came before. */
	@Test
	public void securitiesApplicationSendsTheCodeShown() throws Exception {
		JY_ZRTJR_YDRQSQActivity form = Robolectric.buildActivity(JY_ZRTJR_YDRQSQActivity.class).setup().get();
		form.codeEdit.setText("600000");
		waitFor(() -> form.nameEdit.getText().length() > 0);
		// Five digits are typed after the quota of 600000 has arrived; the submit must send this
		// text, and the toast below shows it was refused.
		form.codeEdit.setText("60000");
		form.amountEdit.setText("2000");
		form.submitButton.performClick();
		confirm();
		// Waits for either outcome, so a submit that used the earlier code shows up as a stored
		// application instead of running out the wait.
		waitFor(() -> ShadowToast.getLatestToast() != null || ZrtData.applications.size() > 0);
		assertEquals("该证券不可借入", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ZrtData.applications.size());
	}

	/** After a pause and resume, a new term asks the quota of the code still shown. */
	@Test
	public void securitiesApplicationKeepsItsCodeOverAResume() throws Exception {
		ActivityController<JY_ZRTJR_YDRQSQActivity> screen = Robolectric.buildActivity(JY_ZRTJR_YDRQSQActivity.class).setup();
		JY_ZRTJR_YDRQSQActivity form = screen.get();
		form.codeEdit.setText("600000");
		// The rate field filling shows that the reply for 600000 has been applied.
		waitFor(() -> form.rateEdit.getText().length() > 0);
		screen.pause().resume();
		// A condition that is always true still makes waitFor wait for a quiet host, so replies
		// started by the resume land before the term changes.
		waitFor(() -> true);
		// Choosing position 4 asks for the rate of term 182, the value waited for; that query has
		// to take its code from the field kept over the resume.
		form.termSpinner.setSelection(4);
		waitFor(() -> form.rateEdit.getText().toString().equals(ZrtData.rate("182")));
		assertEquals("600000", form.codeEdit.getText().toString());
		assertEquals(ZrtData.rate("182"), form.rateEdit.getText().toString());
	}

	/** A credit session whose login brought no shareholder accounts still applies for securities. */
	@Test
	public void securitiesApplicationWithoutShareholderAccounts() throws Exception {
		AppContext.slot(2).marketCodes = null;
		AppContext.slot(2).holderCodes = null;
		JY_ZRTJR_YDRQSQActivity form = Robolectric.buildActivity(JY_ZRTJR_YDRQSQActivity.class).setup().get();
		form.codeEdit.setText("600000");
		waitFor(() -> form.nameEdit.getText().length() > 0);
		form.amountEdit.setText("2000");
		form.submitButton.performClick();
		confirm();
		waitFor(() -> ZrtData.applications.size() == 1);
		assertEquals("600000", ZrtData.applications.get(0).code);
	}

	@Test
	public void todaysApplicationsAreListedAndCancelled() throws Exception {
		// Puts one borrowing application straight into ZrtData: kind JQ, 1000 shares of 000001,
		// term 7; the one-element array is an output argument the test does not read.
		ZrtData.borrow(TradeData.accounts.get("20001"), "JQ", "000001", "1000", "7", new String[1]);
		JY_ZRTJR_YDDRWTCXActivity orders = Robolectric.buildActivity(JY_ZRTJR_YDDRWTCXActivity.class).setup().get();
		waitFor(() -> orders.resultAdapter.getCount() == 1);
		assertEquals("融券借入", orders.contentArray[0][2]);

		// The cancel screen lists the same application, and its row is ticked through the
		// adapter's checked states rather than a tap.
		JY_ZRTJR_YDWTCDActivity cancel = Robolectric.buildActivity(JY_ZRTJR_YDWTCDActivity.class).setup().get();
		waitFor(() -> cancel.listAdapter.getCount() == 1);
		cancel.listAdapter.getCheckedStates().put(0, true);
		cancel.findViewById(R.id.aO).performClick();
		confirm();
		// Both the stored status and the emptied list are awaited, so the check also covers the
		// screen's refresh after the cancel.
		waitFor(() -> "已撤".equals(ZrtData.applications.get(0).status) && cancel.listAdapter.getCount() == 0);
		// The cancel gives the 1000 shares back to the pool of 000001, which the test expects at
		// 5000.
		assertEquals(5000L, (long) ZrtData.poolShares.get("000001"));
	}

	@Test
	public void anApplicationCancelledFromTwoLeavesNothingTickedForTheNextCancel() throws Exception {
		ZrtData.borrow(TradeData.accounts.get("20001"), "JQ", "000001", "1000", "7", new String[1]);
		ZrtData.borrow(TradeData.accounts.get("20001"), "JQ", "600000", "1000", "7", new String[1]);
		JY_ZRTJR_YDWTCDActivity cancel = Robolectric.buildActivity(JY_ZRTJR_YDWTCDActivity.class).setup().get();
		waitFor(() -> cancel.listAdapter.getCount() == 2);
		// Only the second application is ticked, by tapping position 1.
		listIn(cancel.findViewById(R.id.os)).performItemClick(null, 1, 1);
		cancel.findViewById(R.id.aO).performClick();
		confirm();
		// One row is left after the cancel; the next submit must find nothing ticked, so no tick
		// from the removed row may survive, and the toast below appears instead of a dialog.
		waitFor(() -> cancel.listAdapter.getCount() == 1);
		cancel.findViewById(R.id.aO).performClick();
		assertEquals("请选择要撤销的委托", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contractQueryOpensOpenContractsOfTheDirectionAndEndedOnesOfTheRange() throws Exception {
		JY_ZRTJR_YDHYCXActivity form = Robolectric.buildActivity(JY_ZRTJR_YDHYCXActivity.class).setup().get();
		// The query form loads no rows itself; its button only starts the open-contracts screen,
		// which the test builds on its own because Robolectric records started activities without
		// launching them.
		form.findViewById(R.id.bt).performClick();
		assertEquals(JY_ZRTJR_YDWZZHYCXActivity.class.getName(), started(form));
		JY_ZRTJR_YDWZZHYCXActivity open = Robolectric.buildActivity(JY_ZRTJR_YDWZZHYCXActivity.class).setup().get();
		waitFor(() -> open.resultAdapter.getCount() == 2);

		// Range and direction go into PrefsStore before the screen is built, under the same date
		// keys the lending order query uses; 60 days back to today holds one ended contract,
		// JR0003.
		PrefsStore.putString("JY_WTCX_START_DATE", RepoData.day(-60));
		PrefsStore.putString("JY_WTCX_END_DATE", RepoData.day(0));
		PrefsStore.putString("JY_RZRQ_HYFX", "0");
		JY_ZRTJR_YDYZZHYCXActivity cash = Robolectric.buildActivity(JY_ZRTJR_YDYZZHYCXActivity.class).setup().get();
		waitFor(() -> cash.resultAdapter.getCount() == 1);
		assertEquals("JR0003", cash.contentArray[0][1]);
	}

	@Test
	public void positionsAndExtensionApplicationsAreListed() throws Exception {
		JY_ZRTJR_ZXTCCCCXActivity positions = Robolectric.buildActivity(JY_ZRTJR_ZXTCCCCXActivity.class).setup().get();
		// Two positions are listed, and column 1 of the second row holds 601318.
		waitFor(() -> positions.resultAdapter.getCount() == 2);
		assertEquals("601318", positions.contentArray[1][1]);
		JY_ZRTJR_ZXRZRQ_TCZJCHActivity rollover = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_TCZJCHActivity.class).setup().get();
		waitFor(() -> rollover.resultAdapter.getCount() == 2);

		JY_ZRTJR_YDZQSQCXActivity extensions = Robolectric.buildActivity(JY_ZRTJR_YDZQSQCXActivity.class).setup().get();
		// The extension list loads only after this click, so the wait follows it.
		extensions.findViewById(R.id.aU).performClick();
		waitFor(() -> extensions.resultAdapter.getCount() == 1);
		assertEquals("JR0001", extensions.contentArray[0][2]);
	}

	@Test
	public void targetSecuritiesAreTheCreditUnderlyings() throws Exception {
		JY_ZRTJR_YDBDCXActivity targets = Robolectric
				.buildActivity(JY_ZRTJR_YDBDCXActivity.class).setup().get();
		// Any number of rows will do; column 4 of the first row must hold the status text below.
		waitFor(() -> targets.resultAdapter.getCount() > 0);
		assertEquals("正常", targets.contentArray[0][4]);
	}

	@Test
	public void specialMarginContractsLeadToTheirRepayments() throws Exception {
		// Puts one credit order of 1000 shares of 600000 at 9.80 and a cash repayment of 500 into
		// RzrqData, so the open list has one contract with one repayment.
		RzrqData.order(TradeData.accounts.get("20001"), "BR", "600000", 2, 9.80, 1000, new String[1]);
		RzrqData.repayCash(TradeData.accounts.get("20001"), 500, new String[1]);
		JY_ZRTJR_ZXRZRQ_HYCXActivity form = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HYCXActivity.class).setup().get();
		form.findViewById(R.id.hycx_btn_query).performClick();
		assertEquals(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity.class.getName(), started(form));

		JY_ZRTJR_ZXRZRQ_WZZHYCXActivity open = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity.class).setup().get();
		waitFor(() -> open.resultAdapter.getCount() == 1);
		ListView rows = listIn(open.resultListView);
		// The tap selects row 0; btn_action then starts the repayment screen and stores that row's
		// contract id under JY_ZRTCJ_CHMXHYBH, the key the next screen reads.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		open.findViewById(R.id.btn_action).performClick();
		assertEquals(JY_ZRTJR_ZXRZRQ_CHMXCXActivity.class.getName(), started(open));
		assertEquals(RzrqData.contracts.get(0).id, PrefsStore.getString("JY_ZRTCJ_CHMXHYBH"));
		// Built fresh, the repayment screen takes the contract id from PrefsStore and lists
		// today's 500 repayment as its only row.
		JY_ZRTJR_ZXRZRQ_CHMXCXActivity repaid = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_CHMXCXActivity.class).setup().get();
		waitFor(() -> repaid.resultAdapter.getCount() == 1);
		// Only the first five columns are compared: contract id, today's date, the kind text,
		// 500.00 and 0.00.
		assertEquals(Arrays.asList(RzrqData.contracts.get(0).id, RepoData.day(0), "直接还款", "500.00", "0.00"),
				Arrays.asList(repaid.contentArray[0]).subList(0, 5));

		JY_ZRTJR_ZXRZRQ_FZHYCXActivity debts = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_FZHYCXActivity.class).setup().get();
		waitFor(() -> debts.resultAdapter.getCount() == 1);
		assertEquals("融资", debts.contentArray[0][3]);
	}

	@Test
	public void repaymentsOfTheChosenContractStayWhenTheScreenComesBack() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		// Two equal orders open two contracts before a repayment of 10300 is booked; the test
		// expects one repayment row for the second contract.
		RzrqData.order(credit, "BR", "600000", 2, 9.80, 1000, new String[1]);
		RzrqData.order(credit, "BR", "600000", 2, 9.80, 1000, new String[1]);
		RzrqData.repayCash(credit, 10300, new String[1]);
		String second = RzrqData.contracts.get(1).id;
		// The chosen id goes under the key the contract list writes, so the screen starts as if it
		// had been opened from that list.
		PrefsStore.putString("JY_ZRTCJ_CHMXHYBH", second);
		ActivityController<JY_ZRTJR_ZXRZRQ_CHMXCXActivity> screen = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_CHMXCXActivity.class).setup();
		JY_ZRTJR_ZXRZRQ_CHMXCXActivity repaid = screen.get();
		waitFor(() -> repaid.resultAdapter.getCount() == 1);

		// The resume reloads the list; the reload has to keep the chosen contract, so exactly one
		// row, led by the second contract's id, must come back.
		screen.pause().resume();
		waitFor(() -> repaid.resultAdapter.getCount() > 0);
		assertEquals(1, repaid.resultAdapter.getCount());
		assertEquals(second, repaid.contentArray[0][0]);
	}
}
