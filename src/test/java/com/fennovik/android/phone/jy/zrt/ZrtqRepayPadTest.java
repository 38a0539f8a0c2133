/*
 * Tests the special margin market repay pad, item 1305, against credit account 20001. One test
 * clicks home item 1 and uses the app's MyJY_ pad to sell held shares and repay debt. The others
 * build the JY_ twin directly, with JY_MM 20 for buying back shares under a named short contract
 * or 21 for the sell mode. Setup, waiting and reply draining follow the same pattern as the other
 * special margin tests, with slot 2 logged in as the credit account.
 */
package com.fennovik.android.phone.jy.zrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_HomeActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_MQHQHKActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity;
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
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The special margin market repay pad (1305) against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class ZrtqRepayPadTest {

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
	public void creditLogin() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RzrqData.reset();
		AppContext.clearLogin();
		AppContext.Account c = AppContext.slot(2);
		c.account = "20001";
		c.accountType = "Z";
		c.sessionId = TradeData.login("20001", "111111", TradeData.CREDIT);
		c.marketCodes = new String[] { "1", "2" };
		c.holderCodes = new String[] { "0123456780", "A123456780" };
		c.loggedIn = true;
	}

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

	@Test
	public void sellToRepayPadSellsHeldSharesAndTheProceedsRepayTheDebt() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		// A financed buy of 600000 creates the debt that the sale of 601318 shares is then
		// expected to repay.
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 1000, new String[1]);
		double debt = credit.debt;

		PrefsStore.putInt("JY_MM", 0);
		JY_ZRTJR_ZXRZRQ_HomeActivity home = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.zxrzrq_home_listview)).performItemClick(null, 1, 1);
		assertEquals(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// HQ_STOCKCODE makes the pad open on 601318 without a picker.
		PrefsStore.putString("HQ_STOCKCODE", "601318");
		MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity pad = Robolectric.buildActivity(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity.class).setup().get();
		waitFor(() -> text(pad, R.id.se).length() > 0);
		// In sell-to-repay mode the labels read sellable quantity and amount owed, and se shows
		// the 1000 shares held.
		assertEquals("可卖数量:", text(pad, R.id.tv_khzdjze_keyong));
		assertEquals("应还金额:", text(pad, R.id.tv_yhsl));
		assertEquals("1000", text(pad, R.id.se));
		double bid = StockData.find("601318", 2).zjcj;
		// s0 shows the stock's price from StockData, formatted with two decimals.
		assertEquals(String.format("%.2f", bid), text(pad, R.id.s0));

		// Tapping linear_1 copies that price into the order price field.
		pad.findViewById(R.id.linear_1).performClick();
		assertEquals(String.format("%.2f", bid), text(pad, R.id.et_o_stock_price));
		((EditText) pad.findViewById(R.id.et_o_stock_num)).setText("100");
		pad.findViewById(R.id.btn_confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> credit.debt < debt);
		// The debt falls by the proceeds, price times 100: at 45.00 that is 4500.00, and the
		// holding drops from 1000 to 900.
		assertEquals(debt - bid * 100, credit.debt, 0.001);
		assertEquals(900, credit.position("601318").qty);
	}

	@Test
	public void twinBuyToReturnPadKeepsWithinTheNamedContract() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("601318", 2).zjcj;
		// Two short contracts, 300 and 200 shares; the pad is opened for the 200-share one only.
		TradeData.Order older = RzrqData.order(credit, "SR", "601318", 2, price, 300, new String[1]);
		TradeData.Order named = RzrqData.order(credit, "SR", "601318", 2, price, 200, new String[1]);

		JY_ZRTJR_ZXRZRQ_MQHQHKActivity pad = twinPad(named.id);
		// In buy-to-return mode the label reads buyable quantity, sG shows the 200 the contract
		// owes, and hp the contract number.
		assertEquals("可买数量:", text(pad, R.id.sf));
		assertEquals("200", text(pad, R.id.sG));
		assertEquals(named.id, text(pad, R.id.hp));
		assertEquals(String.format("%.2f", price), text(pad, R.id.s));

		((EditText) pad.findViewById(R.id.gy)).setText("300");
		pad.findViewById(R.id.aT).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// showedToast checks every toast shown so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast("还券数量超过合约应还数量"));
		assertTrue(ShadowToast.showedToast("还券数量超过合约应还数量"));

		// The second attempt builds a new pad with the same inputs instead of reusing the first
		// one.
		JY_ZRTJR_ZXRZRQ_MQHQHKActivity again = twinPad(named.id);
		((EditText) again.findViewById(R.id.gy)).setText("200");
		again.findViewById(R.id.aT).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> RzrqData.contract(named.id).returned == 200);
		assertEquals(200, RzrqData.contract(named.id).returned);
		// Only the named contract is marked returned; the older one stays at 0.
		assertEquals(0, RzrqData.contract(older.id).returned);
	}

	@Test
	public void twinSellPadKeepsTheContractWhenTheStockFieldIsTapped() throws Exception {
		// With JY_MM 21 and no market code, tapping gY must leave the contract number in hp
		// unchanged.
		TradeData.Order financed = RzrqData.order(TradeData.accounts.get("20001"), "BR", "600000", 2, 9.80, 1000, new String[1]);
		PrefsStore.putInt("JY_MM", 21);
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("JY_ZRTCJ_HYBH", financed.id);
		JY_ZRTJR_ZXRZRQ_MQHQHKActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MQHQHKActivity.class).setup().get();
		assertEquals(financed.id, text(pad, R.id.hp));

		pad.findViewById(R.id.gY).performClick();
		assertEquals(financed.id, text(pad, R.id.hp));
	}

	/** The buy-to-return twin (by class: 1305 routes to MyJY_) as the contract list hands it the short contract. */
	static JY_ZRTJR_ZXRZRQ_MQHQHKActivity twinPad(String contractNo) throws InterruptedException {
		// JY_MM 20 with code, name, contract number and the 200 shares owed, then waits until se
		// is filled, which shows the pad's first query has come back.
		PrefsStore.putInt("JY_MM", 20);
		PrefsStore.putString("CODE", "601318");
		PrefsStore.putString("NAME", "中国平安");
		PrefsStore.putString("JY_ZRTCJ_HYBH", contractNo);
		PrefsStore.putString("YHSL", "200");
		JY_ZRTJR_ZXRZRQ_MQHQHKActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MQHQHKActivity.class).setup().get();
		waitFor(() -> text(pad, R.id.se).length() > 0);
		return pad;
	}
}
