/*
 * Tests collateral transfer between credit account 20001 and ordinary account 10001 on the older
 * app's transfer forms, with the StandInServer started once for the class. Before each test, all
 * login slots are cleared, the credit account logs in through OldRzrqTest.creditLogin, and slot 1
 * is filled by hand with a session for 10001. Both TradeData accounts are then kept in fields so
 * tests can read positions directly. transfer drives one submission on MyJY_RZRQ_DBHZActivity. The
 * tests cover the direction sent, the limit a debt sets on what may move out, and the credit
 * home's route through the ordinary login.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_DBHZActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.android.phone.jy.activity.MyCollateral_Transfer_Checkout;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_DBHZActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** Collateral transfer (1249) between the credit account 20001 and the customer's ordinary account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqCollateralTest {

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

	/**
	 * Looked up again after every TradeData.reset, so they always point at the current test's
	 * account objects.
	 */
	TradeData.Account credit, ordinary;

	/** The older app's start, then both accounts logged in: the ordinary one (slot 1) and the credit one (slot 2). */
	@Before
	public void bothLoggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RzrqData.reset();
		// Clearing first ensures no slot logged in by an earlier test survives into this one.
		AppContext.clearLogin();
		OldRzrqTest.creditLogin();
		AppContext.Account o = AppContext.slot(1);
		o.account = "10001";
		o.accountType = "Z";
		o.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		o.marketCodes = new String[] { "1", "2" };
		o.holderCodes = new String[] { "0123456789", "A123456789" };
		o.loggedIn = true;
		credit = TradeData.accounts.get("20001");
		ordinary = TradeData.accounts.get("10001");
	}

	/**
	 * Assumes the direction is already set; it waits for the available quantity to show, which
	 * comes back after the code lookup, before typing qty and accepting.
	 */
	static void transfer(MyJY_RZRQ_DBHZActivity form, String code, String qty) throws InterruptedException {
		((EditText) form.findViewById(R.id.jy_rzrq_dbhz_et3)).setText(code);
		TradeQueryTest.waitFor(() -> ((TextView) form.findViewById(R.id.jy_rzrq_dbhz_tv2)).getText().length() > 0);
		((EditText) form.findViewById(R.id.jy_rzrq_dbhz_et2)).setText(qty);
		form.findViewById(R.id.jy_submit_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void collateralMovesOutOfCreditAndBackIn() throws Exception {
		MyJY_RZRQ_DBHZActivity form = Robolectric.buildActivity(MyJY_RZRQ_DBHZActivity.class).setup().get();
		((EditText) form.findViewById(R.id.jy_rzrq_dbhz_et3)).setText("601318");
		TradeQueryTest.waitFor(() -> OldRzrqTest.text(form, R.id.jy_rzrq_dbhz_tv1).length() > 0);
		assertEquals("中国平安", OldRzrqTest.text(form, R.id.jy_rzrq_dbhz_tv1));
		// Credit holds 1000 of 601318 at the start.
		assertEquals("1000", OldRzrqTest.text(form, R.id.jy_rzrq_dbhz_tv2));
		// the Shanghai code takes the Shanghai holder
		assertEquals("A123456789", OldRzrqTest.text(form, R.id.jy_rzrq_dbhz_bt1));

		transfer(form, "601318", "300");
		TradeQueryTest.waitFor(() -> ordinary.position("601318") != null);
		assertEquals(700, credit.position("601318").qty);
		// The default direction moves collateral out of credit: 1000 − 300 leaves 700 there and
		// 300 in the ordinary account.
		assertEquals(300, ordinary.position("601318").qty);
		// The form clears its fields after the submission, so this waits for that before reusing
		// it.
		TradeQueryTest.waitFor(() -> OldRzrqTest.text(form, R.id.jy_rzrq_dbhz_tv1).isEmpty());

		form.findViewById(R.id.jy_rzrq_dbhz_bt3).performClick();
		AlertDialog direction = ShadowAlertDialog.getLatestAlertDialog();
		direction.getListView().performItemClick(null, 1, 0);
		// Item 1 is chosen, and closing the picker with its negative button still leaves that
		// choice on the button.
		direction.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("普通->信用", ((TextView) form.findViewById(R.id.jy_rzrq_dbhz_bt3)).getText().toString());
		transfer(form, "600000", "1000");
		TradeQueryTest.waitFor(() -> credit.position("600000") != null);
		assertEquals(4000, ordinary.position("600000").qty);
		// Moving into credit takes the ordinary 5000 down to 4000 and gives credit 1000.
		assertEquals(1000, credit.position("600000").qty);
	}

	/** A direction picked and then backed out of is neither shown in the confirmation nor sent. */
	@Test
	public void directionBackedOutOfStaysAsItWas() throws Exception {
		JY_RZRQ_DBHZActivity form = Robolectric.buildActivity(JY_RZRQ_DBHZActivity.class).setup().get();
		form.findViewById(R.id.btn_direction).performClick();
		AlertDialog direction = ShadowAlertDialog.getLatestAlertDialog();
		direction.getListView().performItemClick(null, 1, 0);
		direction.onBackPressed();
		((EditText) form.findViewById(R.id.edt_code)).setText("601318");
		TradeQueryTest.waitFor(() -> OldRzrqTest.text(form, R.id.txt_balance).length() > 0);
		((EditText) form.findViewById(R.id.edt_amount)).setText("300");
		form.findViewById(R.id.btn_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation still carries the default direction, and the 700 left in credit shows
		// the order went that way.
		assertTrue(Shadows.shadowOf(confirm).getMessage().toString().contains("划转方向:信用->普通"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> ordinary.position("601318") != null);
		assertEquals(700, credit.position("601318").qty);
	}

	@Test
	public void collateralOutIsLimitedByTheMarginTheDebtNeeds() throws Exception {
		// An RzrqData order for 10000 shares of 600000 at its current price, with cash set to
		// zero, leaves a debt that holds back part of the 601318 collateral; movable is the
		// server's own limit.
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 10000, new String[1]);
		credit.cash = 0;
		long movable = RzrqData.movable(credit, "601318", true);
		MyJY_RZRQ_DBHZActivity form = Robolectric.buildActivity(MyJY_RZRQ_DBHZActivity.class).setup().get();
		transfer(form, "601318", String.valueOf(movable + 100));
		TradeQueryTest.waitFor(() -> "超出可转出数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("超出可转出数量", ShadowToast.getTextOfLatestToast());
		// The refusal moves nothing: credit keeps all 1000 and the ordinary account gets no
		// position.
		assertEquals(1000, credit.position("601318").qty);
		assertNull(ordinary.position("601318"));
	}

	@Test
	public void creditHomeRowLogsTheOrdinaryAccountInAndOpensTheTransfer() throws Exception {
		// With slot 1 logged out, the credit home's row has to pass through the ordinary account's
		// login screen.
		AppContext.clearLogin(1);
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.r)).performItemClick(null, 8, 0);
		assertEquals(MyCollateral_Transfer_Checkout.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		MyCollateral_Transfer_Checkout check = Robolectric.buildActivity(MyCollateral_Transfer_Checkout.class).setup().get();
		((EditText) check.findViewById(R.id.fp)).setText("10001");
		((EditText) check.findViewById(R.id.gA)).setText("111111");
		((EditText) check.findViewById(R.id.hm)).setText(((TextView) check.findViewById(R.id.sF)).getText());
		check.findViewById(R.id.bU).performClick();
		TradeQueryTest.waitFor(() -> AppContext.isLoggedIn(1));
		// The session stored in slot 1 maps back to the ordinary account, and only after that
		// login does the check screen start the transfer form.
		assertEquals(ordinary, TradeData.session(AppContext.getSessionId(1)));
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(check).peekNextStartedActivity() != null);
		assertEquals(MyJY_RZRQ_DBHZActivity.class.getName(),
				Shadows.shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}
}
