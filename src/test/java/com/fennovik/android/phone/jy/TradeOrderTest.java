/*
 * Robolectric tests of JYTradeActivity against account 10001 in TradeData. pad stores a mode in
 * JY_MM and builds the pad, and enterCode types a security code into the picker dialog and waits
 * for the pad to fill in. Each test then orders through aT and the confirm dialog and reads the
 * outcome from TradeData, not from the screen. Before each test TradeData is reset and slot 1 of
 * AppContext gets a session plus market and holder codes set by hand, so no login screen runs.
 */
package com.fennovik.android.phone.jy;

import static com.fennovik.android.phone.jy.TradeQueryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYTradeActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's order pad (JYTradeActivity) against the stand-in's trade account 10001. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {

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
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// The reset comes before the session is made, so positions, orders and cash start from the
		// same figures in every test, such as 5100 shares after a buy of 100.
		TradeData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		// No login reply runs here, so the two market codes and two holder codes are set by hand.
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	static JYTradeActivity pad(int mode) {
		// Stored before the build, so the pad is set up in this mode; the tests use 0 to buy, 1 to
		// sell and 14 for code 430003.
		PrefsStore.putInt("JY_MM", mode);
		return Robolectric.buildActivity(JYTradeActivity.class).setup().get();
	}

	/** The code typed into the pad's code picker. */
	static void enterCode(JYTradeActivity pad, String code) throws InterruptedException {
		((TextView) pad.findViewById(R.id.se)).setText("");
		// se has just been emptied, so the wait below cannot end on the figure of an earlier code;
		// the picker is an alert dialog whose custom frame holds the EditText as its first child.
		pad.findViewById(R.id.gY).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((FrameLayout) picker.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends when se shows a figure or when any toast exists, so an unknown code ends
		// it too; a toast from earlier would end it at once.
		waitFor(() -> ((TextView) pad.findViewById(R.id.se)).getText().length() > 0 || ShadowToast.getLatestToast() != null);
	}

	static String text(JYTradeActivity pad, int id) {
		return ((TextView) pad.findViewById(id)).getText().toString();
	}

	@Test
	public void buyShowsTheQuoteAndBooksIntoTheAccount() throws Exception {
		JYTradeActivity pad = pad(0);
		enterCode(pad, "600000");

		// five levels: 卖一 a cent above the last price, 买一 at it; buyable = lots of 100 the cash pays at 买一
		assertEquals("10.34", text(pad, R.id.cN));
		assertEquals("10.33", text(pad, R.id.nQ));
		assertEquals("10.33", text(pad, R.id.s));
		// Worked for 200000 cash at 10.33: 200000 / 10.33 = 19361.09, divided by 100 is 193.61,
		// the cast truncates to 193, and times 100 gives 19300.
		assertEquals(String.valueOf((long) (200000 / 10.33 / 100) * 100), text(pad, R.id.se));

		((EditText) pad.findViewById(R.id.gy)).setText("100");
		pad.findViewById(R.id.aT).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeData.Account account = TradeData.accounts.get("10001");
		// The wait watches the account in TradeData until the position reaches 5000 + 100 = 5100.
		waitFor(() -> account.position("600000").qty == 5100);

		assertEquals(5100, account.position("600000").qty);
		// 100 shares at 10.33 cost 1033.00, so cash falls from 200000 to 198967, within 0.001.
		assertEquals(200000 - 1033, account.cash, 0.001);
	}

	@Test
	public void sellOffersTheHeldSharesAndFreesThemOnTheOrder() throws Exception {
		JYTradeActivity pad = pad(1);
		enterCode(pad, "000001");
		// 3000 is the quantity of 000001 the account holds.
		assertEquals("3000", text(pad, R.id.se));

		((EditText) pad.findViewById(R.id.s)).setText("20.00");
		((EditText) pad.findViewById(R.id.gy)).setText("1000");
		pad.findViewById(R.id.aT).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeData.Account account = TradeData.accounts.get("10001");
		waitFor(() -> account.orders.size() == 1);

		// At 20.00 the sell order stays at status "0", and its 1000 shares come off the 3000
		// available, leaving 2000.
		assertEquals("0", account.orders.get(0).status);
		assertEquals(2000, account.position("000001").available);
	}

	@Test
	public void quoteTransferCodeGetsItsQuoteAndAFixedPriceBuyIsBooked() throws Exception {
		JYTradeActivity pad = pad(14);
		enterCode(pad, "430003");
		// No price is typed before this order; the wait ends once a 430003 position exists, and
		// that position must hold 100 shares.
		assertEquals("8.80", text(pad, R.id.nQ));

		((EditText) pad.findViewById(R.id.gy)).setText("100");
		pad.findViewById(R.id.aT).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeData.Account account = TradeData.accounts.get("10001");
		waitFor(() -> account.position("430003") != null);
		assertEquals(100, account.position("430003").qty);
	}

	@Test
	public void orderChecksRefuseAnEmptyCodeOrQuantityAndAnUnknownCode() throws Exception {
		JYTradeActivity pad = pad(0);
		// Recorded dialogs are cleared first; the click with no code must give the string aP as a
		// toast, the one with a code but no quantity must give al and place no order.
		ShadowDialog.reset();
		pad.findViewById(R.id.aT).performClick();
		assertEquals(pad.getString(R.string.aP), ShadowToast.getTextOfLatestToast());

		enterCode(pad, "600000");
		pad.findViewById(R.id.aT).performClick();
		assertEquals(pad.getString(R.string.al), ShadowToast.getTextOfLatestToast());
		assertEquals(0, TradeData.accounts.get("10001").orders.size());

		// Toasts are reset so enterCode's wait stops on the toast for 123456 and the assertion
		// reads that toast rather than al.
		ShadowToast.reset();
		enterCode(pad, "123456");
		assertEquals("证券代码不存在", ShadowToast.getTextOfLatestToast());
	}
}
