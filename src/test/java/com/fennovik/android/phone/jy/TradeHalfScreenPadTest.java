/*
 * Tests the half-screen order pad for ordinary account 10001. Setup lets InitActivity start its
 * next screen, resets trade data and fills AppContext slot 1 with the login by hand. pad writes
 * the mode and stock into PrefsStore, builds JYTradeActivityNew and waits until the holdings list
 * has rows and, when a code was given, R.id.qr has text. order types a quantity, presses a side
 * button and accepts the confirm dialog. Orders are answered asynchronously, so assertions wait
 * before comparing views with server-side account state.
 */
package com.fennovik.android.phone.jy;

import static com.fennovik.android.phone.jy.TradeQueryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYTradeActivityNew;
import com.fennovik.android.phone.widget.FlingViewFlipper;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;

import java.lang.reflect.Field;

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
import kds.szkingdom.android.phone.view.MinuteView;
import standin.StandInServer;
import standin.trade.TradeData;

/**
 * The half-screen order pad (JYTradeActivityNew, index 1002 behind JYTradeActivity, so opened by
 * its class) with the stock and mode a 1002 navigation hands it (HQ_STOCKCODE/HQ_STOCKNAME/JY_MM),
 * against the stand-in's trade account 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHalfScreenPadTest {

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
		// Writes 0 under key_help_on_first before InitActivity starts; the wait then holds until
		// InitActivity has started its next screen.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		// The session id comes from a real server login, but the market and holder codes are set
		// directly rather than taken from a reply.
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
		a.loggedIn = true;
	}

	static JYTradeActivityNew pad(int mode, String code, String name) throws InterruptedException {
		PrefsStore.putInt("JY_MM", mode);
		PrefsStore.putString("HQ_STOCKCODE", code);
		PrefsStore.putString("HQ_STOCKNAME", name);
		JYTradeActivityNew pad = Robolectric.buildActivity(JYTradeActivityNew.class).setup().get();
		ListView holdings = (ListView) pad.findViewById(R.id.mI);
		// An empty code starts no quote lookup, so in that case only the holdings list is waited
		// for.
		waitFor(() -> holdings.getAdapter().getCount() > 0 && (code.isEmpty() || text(pad, R.id.qr).length() > 0));
		return pad;
	}

	static String text(JYTradeActivityNew pad, int id) {
		return ((TextView) pad.findViewById(id)).getText().toString();
	}

	static void order(JYTradeActivityNew pad, int button, String quantity) {
		((EditText) pad.findViewById(R.id.gv)).setText(quantity);
		pad.findViewById(button).performClick();
		// The side button must raise a confirmation dialog, otherwise getLatestAlertDialog is null
		// and this call throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The holding row of the code in the list. */
	static View row(ListView list, String code) {
		// Inflates each adapter row with getView and compares the text of R.id.qm; returns null
		// when no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.qm)).getText().toString().equals(code)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void buyOfTheStockHandedOnShowsItsFiveLevelsAndBooksIntoTheHoldings() throws Exception {
		JYTradeActivityNew pad = pad(0, "600000", "浦发银行");

		// asks a cent apart above the last price 10.33, bids from it down; the price box takes 买一
		assertEquals("10.34", text(pad, R.id.pP));
		// R.id.qr holds the whole-lot quantity the cash can buy: 200000 / 10.33 is about 19361,
		// /100 truncates to 193, and ×100 gives 19300.
		assertEquals("10.33", text(pad, R.id.re));
		assertEquals("10.29", text(pad, R.id.ri));
		assertEquals("10.33", text(pad, R.id.gn));
		assertEquals(String.valueOf((long) (200000 / 10.33 / 100) * 100), text(pad, R.id.qr));
		assertEquals("买入", text(pad, R.id.aM));

		// Buying 100 at 10.33 costs 1033, so cash falls to 198967 and the 600000 holding grows by
		// 100 to 5100; the wait covers both the server account and the redrawn row.
		order(pad, R.id.aM, "100");
		TradeData.Account account = TradeData.accounts.get("10001");
		ListView holdings = (ListView) pad.findViewById(R.id.mI);
		waitFor(() -> account.position("600000").qty == 5100 && "5100".equals(((TextView) row(holdings, "600000").findViewById(R.id.qo)).getText().toString()));

		assertEquals(200000 - 1033, account.cash, 0.001);
		assertEquals("5100", ((TextView) row(holdings, "600000").findViewById(R.id.qo)).getText().toString());
	}

	@Test
	public void sellOfAHoldingPickedFromTheListOffersItsSharesAndFreezesThem() throws Exception {
		JYTradeActivityNew pad = pad(1, "", "");
		ListView holdings = (ListView) pad.findViewById(R.id.mI);
		// With no code handed on, picking the 000001 row fills in the code with its name and the
		// 3000 sellable shares.
		holdings.performItemClick(row(holdings, "000001"), 0, 0);
		waitFor(() -> text(pad, R.id.qr).length() > 0);

		assertEquals("3000", text(pad, R.id.qr));
		assertEquals("000001\t平安银行", text(pad, R.id.go));
		// a sell takes 卖一 (a cent above the last price 11.97) for its price
		assertEquals("11.98", text(pad, R.id.gn));
		((EditText) pad.findViewById(R.id.gn)).setText("20.00");
		// Selling 1000 of the 3000 at the typed 20.00 books one S order and freezes those shares,
		// leaving 2000 available.
		order(pad, R.id.av, "1000");
		TradeData.Account account = TradeData.accounts.get("10001");
		waitFor(() -> account.orders.size() == 1);

		assertEquals("S", account.orders.get(0).side);
		assertEquals(2000, account.position("000001").available);
	}

	@Test
	public void orderChecksRefuseAnEmptyCodeOrQuantityAndTheServerRefusesWhatCashCannotPay() throws Exception {
		JYTradeActivityNew pad = pad(0, "", "");
		// With no code the pad refuses with R.string.aP; once a code is entered but no quantity,
		// it refuses with R.string.al.
		pad.findViewById(R.id.av).performClick();
		assertEquals(pad.getString(R.string.aP), ShadowToast.getTextOfLatestToast());

		((EditText) pad.findViewById(R.id.go)).setText("600000");
		waitFor(() -> text(pad, R.id.qr).length() > 0);
		pad.findViewById(R.id.av).performClick();
		assertEquals(pad.getString(R.string.al), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// One million shares at about 10.33 far exceed the 200000 cash, so the refusal comes back
		// as a toast after a reply and no order is booked.
		order(pad, R.id.av, "1000000");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TradeData.accounts.get("10001").orders.size());
	}

	@Test
	public void flingToTheMinuteChartDrawsTheCodesMinutes() throws Exception {
		JYTradeActivityNew pad = pad(0, "000001", "平安银行");
		((FlingViewFlipper) pad.findViewById(R.id.ii)).flip(true);
		Field data = MinuteView.class.getDeclaredField("data");
		data.setAccessible(true);
		View chart = ((FlingViewFlipper) pad.findViewById(R.id.ii)).getChildAt(1);
		waitFor(() -> {
			try {
				return data.get(chart) != null;
			} catch (IllegalAccessException e) {
				return false;
			}
		});

		HQFSZHProtocol minutes = (HQFSZHProtocol) data.get(chart);
		assertNotNull(minutes);
		assertEquals("000001", minutes.resp_pszCode);
		// The stored minute reply must belong to the handed-on code and hold 240 points.
		assertEquals(240, minutes.resp_wFSDataCount);
	}
}
