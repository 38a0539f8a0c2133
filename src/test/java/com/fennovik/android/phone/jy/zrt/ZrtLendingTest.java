/*
 * Drives the refinancing lending screens of the ordinary account 10001 under Robolectric against
 * StandInServer, and holds the waitFor, confirm and started helpers that ZrtBorrowingTest imports.
 * Before each test the start-up activity runs through, TradeData and ZrtData are reset, and login
 * slot 1 is filled by hand. Tests either put lend applications straight into ZrtData or use the
 * contracts the reset leaves. Each builds one screen at a time and polls until the replies are
 * applied. It then checks rows, hints, toasts, dialogs and the changed holdings or contract
 * fields.
 */
package com.fennovik.android.phone.jy.zrt;

import static com.fennovik.android.phone.jy.TradeQueryTest.listIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_CCCXActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_FYDActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_HYCXActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_HYCXLISTActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_HomeActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_QXFLCXActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_SQCDActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_TQSHActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_TYZQActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_WLJHYCXActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_WTCXActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_WTCXLISTActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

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
import standin.trade.RepoData;
import standin.trade.TradeData;
import standin.trade.ZrtData;

/** Refinancing lending (the ordinary account 10001 lends to the pool) from the lending home. */
@RunWith(RobolectricTestRunner.class)
public class ZrtLendingTest {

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

	/** The older app's start, then the trade session of 10001 as its login leaves it. */
	@Before
	public void loggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// As in the borrowing tests, the stores are reset only after start-up is through; RzrqData
		// is not reset because no test here uses it.
		TradeData.reset();
		ZrtData.reset();
		// Slot 1 holds the ordinary trade login, with a session from TradeData.login of the
		// ORDINARY kind.
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	/**
	 * Polls up to 1200 times with a 25 ms sleep, about 30 seconds, running the main looper each
	 * time so posted replies reach the screens. It stops only when the host is quiet and done
	 * holds, since a condition can hold while later replies are still arriving. A timeout does not
	 * fail here, so the assertion after the call reports it. The last idle runs whatever was
	 * posted after the final check.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses the positive button of the dialog shown last; call it only right after a submit that
	 * opens a confirmation dialog, since with no dialog the lookup gives null and this throws.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * getNextStartedActivity removes the start it returns, so calling this after each tap gives
	 * that tap's screen; with nothing started it throws.
	 */
	static String started(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeRowsOpenTheLendingScreens() {
		JY_ZRTCJ_HomeActivity home = Robolectric.buildActivity(JY_ZRTCJ_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.hX);
		menu.performItemClick(null, 0, 0);
		assertEquals(JY_ZRTCJ_FYDActivity.class.getName(), started(home));
		// The id passed is 0 for rows 2 and 6 as well, so the screens matched show the menu goes
		// by position.
		menu.performItemClick(null, 2, 0);
		assertEquals(JY_ZRTCJ_SQCDActivity.class.getName(), started(home));
		menu.performItemClick(null, 6, 0);
		assertEquals(JY_ZRTCJ_WLJHYCXActivity.class.getName(), started(home));
	}

	@Test
	public void lendOrderShowsTheLendableQuantityAndBooksWithinIt() throws Exception {
		JY_ZRTCJ_FYDActivity fyd = Robolectric.buildActivity(JY_ZRTCJ_FYDActivity.class).setup().get();
		// Entering 600000 makes the form ask how many shares can be lent, and the count field's
		// hint carries the answer, 5000, once the reply is in.
		EditText count = (EditText) fyd.findViewById(R.id.fb);
		((EditText) fyd.findViewById(R.id.eV)).setText("600000");
		waitFor(() -> count.getHint() != null);
		assertEquals("最多可出借5000", count.getHint().toString());

		// 9000 is above the 5000 that can be lent, so after confirmation the submit is refused
		// with the toast below.
		count.setText("9000");
		fyd.findViewById(R.id.aT).performClick();
		confirm();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("出借数量超过可出借数量", ShadowToast.getTextOfLatestToast());

		// 1000 fits: the position's available quantity drops to 5000 - 1000 = 4000, and a result
		// dialog names the new application id.
		count.setText("1000");
		fyd.findViewById(R.id.aT).performClick();
		confirm();
		// The confirmation dialog closes when its button is pressed, so a dialog still showing
		// here is the result dialog.
		waitFor(() -> ZrtData.applications.size() == 1 && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(4000, TradeData.accounts.get("10001").positions.get(0).available);
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains(ZrtData.applications.get(0).id));
	}

	@Test
	public void cancelListsTheOpenApplicationsAndCancelsTheCheckedOne() throws Exception {
		// Takes 1000 shares of 600000 out of the 5000 available, term 7; the cancel must give them
		// back, which brings available to 5000 again.
		ZrtData.lend(TradeData.accounts.get("10001"), "600000", 1000, "7", new String[1]);
		JY_ZRTCJ_SQCDActivity sqcd = Robolectric.buildActivity(JY_ZRTCJ_SQCDActivity.class).setup().get();
		waitFor(() -> sqcd.listAdapter.getCount() == 1);
		sqcd.listAdapter.getCheckedStates().put(0, true);
		sqcd.findViewById(R.id.aU).performClick();
		confirm();
		waitFor(() -> "已撤".equals(ZrtData.applications.get(0).status) && sqcd.listAdapter.getCount() == 0);
		assertEquals("已撤", ZrtData.applications.get(0).status);
		assertEquals(5000, TradeData.accounts.get("10001").positions.get(0).available);
	}

	@Test
	public void anApplicationCancelledFromTwoLeavesNothingTickedForTheNextCancel() throws Exception {
		// Two open applications; tapping position 1 ticks only the second one, for 000001.
		ZrtData.lend(TradeData.accounts.get("10001"), "600000", 1000, "7", new String[1]);
		ZrtData.lend(TradeData.accounts.get("10001"), "000001", 300, "14", new String[1]);
		JY_ZRTCJ_SQCDActivity sqcd = Robolectric.buildActivity(JY_ZRTCJ_SQCDActivity.class).setup().get();
		waitFor(() -> sqcd.listAdapter.getCount() == 2);
		listIn(sqcd.findViewById(R.id.od)).performItemClick(null, 1, 1);
		sqcd.findViewById(R.id.aU).performClick();
		confirm();
		waitFor(() -> sqcd.listAdapter.getCount() == 1);
		// One row remains and nothing may be ticked, so the submit shows the toast instead of a
		// confirmation dialog.
		sqcd.findViewById(R.id.aU).performClick();
		assertEquals("请选择要撤销的申报", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderQueryListsTheApplicationsOfTheRange() throws Exception {
		ZrtData.lend(TradeData.accounts.get("10001"), "000001", 300, "14", new String[1]);
		JY_ZRTCJ_WTCXActivity form = Robolectric.buildActivity(JY_ZRTCJ_WTCXActivity.class).setup().get();
		// The query button only starts the list screen; the list is built by hand with a start
		// date 7 days back, a range that holds today's application of 300 shares of 000001.
		form.findViewById(R.id.btn_query).performClick();
		assertEquals(JY_ZRTCJ_WTCXLISTActivity.class.getName(), started(form));

		PrefsStore.putString("JY_WTCX_START_DATE", RepoData.day(-7));
		JY_ZRTCJ_WTCXLISTActivity list = Robolectric.buildActivity(JY_ZRTCJ_WTCXLISTActivity.class).setup().get();
		waitFor(() -> list.resultAdapter.getCount() == 1);
		assertEquals("平安银行", list.contentArray[0][0]);
		assertEquals("300", list.contentArray[0][3]);
	}

	@Test
	public void holdingsAndRatesAreListed() throws Exception {
		JY_ZRTCJ_CCCXActivity holdings = Robolectric.buildActivity(JY_ZRTCJ_CCCXActivity.class).setup().get();
		// Two holdings with 600000 first; the rates screen lists five terms with 182 last.
		waitFor(() -> holdings.resultAdapter.getCount() == 2);
		assertEquals("600000", holdings.contentArray[0][1]);
		JY_ZRTCJ_QXFLCXActivity rates = Robolectric.buildActivity(JY_ZRTCJ_QXFLCXActivity.class).setup().get();
		waitFor(() -> rates.resultAdapter.getCount() == 5);
		assertEquals("182", rates.contentArray[4][0]);
	}

	@Test
	public void contractQueryOpensOpenContractsOrTheEndedOnesOfTheRange() throws Exception {
		JY_ZRTCJ_HYCXActivity form = Robolectric.buildActivity(JY_ZRTCJ_HYCXActivity.class).setup().get();
		form.findViewById(R.id.bt).performClick();
		assertEquals(JY_ZRTCJ_WLJHYCXActivity.class.getName(), started(form));

		// Contract ranges use their own keys, not the order query's; 30 days back to today holds
		// one ended contract, CJ0002.
		PrefsStore.putString("JY_HYCX_START_DATE", RepoData.day(-30));
		PrefsStore.putString("JY_HYCX_END_DATE", RepoData.day(0));
		JY_ZRTCJ_HYCXLISTActivity ended = Robolectric.buildActivity(JY_ZRTCJ_HYCXLISTActivity.class).setup().get();
		waitFor(() -> ended.resultAdapter.getCount() == 1);
		assertEquals("CJ0002", ended.contentArray[0][1]);
	}

	@Test
	public void unsettledContractIsRecalledEarlyWithinItsQuantity() throws Exception {
		// The reset leaves one unsettled contract, CJ0001.
		JY_ZRTCJ_WLJHYCXActivity open = Robolectric.buildActivity(JY_ZRTCJ_WLJHYCXActivity.class).setup().get();
		waitFor(() -> open.resultAdapter.getCount() == 1);
		ListView rows = listIn(open.resultListView);
		// Tapping the row opens a choice dialog; item 0 starts JY_ZRTCJ_TQSHActivity here, and
		// item 1 in the next test starts JY_ZRTCJ_TYZQActivity.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(choice).clickOnItem(0);
		assertEquals(JY_ZRTCJ_TQSHActivity.class.getName(), started(open));

		JY_ZRTCJ_TQSHActivity tqsh = Robolectric.buildActivity(JY_ZRTCJ_TQSHActivity.class).setup().get();
		// The contract id is in place as soon as the screen is built, while the code arrives with
		// a reply, so the code is awaited.
		assertEquals("CJ0001", ((EditText) tqsh.findViewById(R.id.eX)).getText().toString());
		waitFor(() -> ((EditText) tqsh.findViewById(R.id.eV)).getText().length() > 0);
		assertEquals("600000", ((EditText) tqsh.findViewById(R.id.eV)).getText().toString());
		EditText amount = (EditText) tqsh.findViewById(R.id.fd);
		// 1500 is above the contract's quantity and is refused at once; this form has no
		// confirmation dialog, so confirm is not called.
		amount.setText("1500");
		tqsh.findViewById(R.id.aT).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收回数量超过合约数量", ShadowToast.getTextOfLatestToast());

		// 1000 recalls the whole contract, which then stops being open and takes the settled
		// status.
		amount.setText("1000");
		tqsh.findViewById(R.id.aT).performClick();
		waitFor(() -> !ZrtData.contracts.get(0).open());
		assertEquals("已了结", ZrtData.contracts.get(0).status);
	}

	@Test
	public void extensionAddsTheTypedTermOfThePool() throws Exception {
		JY_ZRTCJ_WLJHYCXActivity open = Robolectric.buildActivity(JY_ZRTCJ_WLJHYCXActivity.class).setup().get();
		waitFor(() -> open.resultAdapter.getCount() == 1);
		ListView rows = listIn(open.resultListView);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(choice).clickOnItem(1);
		assertEquals(JY_ZRTCJ_TYZQActivity.class.getName(), started(open));

		JY_ZRTCJ_TYZQActivity tyzq = Robolectric.buildActivity(JY_ZRTCJ_TYZQActivity.class).setup().get();
		assertEquals("CJ0001", ((EditText) tyzq.findViewById(R.id.eX)).getText().toString());
		EditText term = (EditText) tyzq.findViewById(R.id.eW);
		// A term of 5 is refused with the toast below.
		term.setText("5");
		tyzq.findViewById(R.id.aT).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("展期期限无效", ShadowToast.getTextOfLatestToast());

		term.setText("3");
		tyzq.findViewById(R.id.aT).performClick();
		// The wait ends once a new dialog replaces the choice dialog; its message carries CJ0001,
		// and the contract's days are expected to be 10.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != choice);
		assertEquals("申请已提交，委托编号：CJ0001", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10, ZrtData.contracts.get(0).days);
	}
}
