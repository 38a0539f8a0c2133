/*
 * Exercises JY_ZRTJR_ZXRZRQ_MMActivity, the buy and sell pad that home item 1301 does not start,
 * by building it directly against credit account 20001. Setup logs both AppContext slots 1 and 2
 * in as 20001 and leaves the pad in JY_MM 0 with no market code. Each test sets the contract
 * number and any other inputs under PrefsStore keys before building the pad. It then checks the
 * confirmation text, the result dialog and the records left in RzrqData or TradeData.
 */
package com.fennovik.android.phone.jy.zrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_YDWZZHYCXActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.JY_ZRTJR_ZXRZRQ_MMActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.util.Arrays;
import java.util.List;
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

/** The special margin pad's twin (JY_ZRTJR_ZXRZRQ_MM, shadowed by MyJY_ at 1301: opened by class) against the credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class ZrtmmSpecialMarginPadTest {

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
		// Both slots get the same credit account, each with its own session id from a separate
		// login call.
		for (int slot = 1; slot <= 2; slot++) {
			AppContext.Account c = AppContext.slot(slot);
			c.account = "20001";
			c.accountType = "Z";
			c.sessionId = TradeData.login("20001", "111111", TradeData.CREDIT);
			c.marketCodes = new String[] { "1", "2" };
			c.holderCodes = new String[] { "0123456780", "A123456780" };
			c.loggedIn = true;
		}
		// These defaults open the pad in mode 0 with no code; tests that need sell mode or a
		// preset code overwrite them before building the pad.
		PrefsStore.putInt("JY_MM", 0);
		PrefsStore.putString("HQ_STOCKCODE", "");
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

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A dialog that is not an AlertDialog, or none at all, gives "", so waitFor can poll
	 * startsWith before any result dialog exists without throwing.
	 */
	static String message(Dialog d) {
		return d instanceof AlertDialog ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : "";
	}

	/**
	 * Depth-first search that returns the first EditText found, the view itself included, or null
	 * when there is none.
	 */
	static EditText editIn(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// The loop condition ends at once for a view that is not a ViewGroup, so leaves need no
		// separate case.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editIn(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void financedBuyUnderTheAgreedContractIsBooked() throws Exception {
		// The contract number is stored before the pad is built, and hp must show it both at start
		// and after a code is picked.
		PrefsStore.putString("JY_ZRTCJ_HYBH", "JR0001");
		JY_ZRTJR_ZXRZRQ_MMActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MMActivity.class).setup().get();
		assertEquals("JR0001", text(pad, R.id.hp));

		pad.findViewById(R.id.gY).performClick();
		AlertDialog chooser = latest();
		editIn(chooser.getWindow().getDecorView()).setText("600000");
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(pad, R.id.se).length() > 0);

		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		// Same formula as the other pad: the smaller of margin and credit line over price, cut to
		// whole lots of 100.
		long buyable = (long) (Math.min(RzrqData.availableMargin(credit), credit.creditLine) / price / 100) * 100;
		assertEquals(String.valueOf(buyable), text(pad, R.id.se));
		assertEquals(String.format("%.2f", price), text(pad, R.id.s));
		assertEquals("JR0001", text(pad, R.id.hp));

		((EditText) pad.findViewById(R.id.gy)).setText("1000");
		pad.findViewById(R.id.aT).performClick();
		AlertDialog confirm = latest();
		// The confirmation lists the contract number and, on the very next line, the stock code.
		assertTrue(message(confirm).contains("约定编号：JR0001\n证券代码：600000"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The result dialog starts with the words that the order was submitted and ends with the
		// new contract's id.
		waitFor(() -> message(latest()).startsWith("委托已提交"));
		assertEquals("RZ", RzrqData.contracts.get(0).kind);
		assertEquals(1000, RzrqData.contracts.get(0).qty);
		assertEquals("委托已提交，委托编号：" + RzrqData.contracts.get(0).id, message(latest()));
	}

	@Test
	public void shortSaleOfTheHeldCodeIsBookedInSellMode() throws Exception {
		// JY_MM 1 opens the pad in sell mode, whose submit button reads "确定卖出", with code and name
		// preset through CODE and NAME.
		PrefsStore.putInt("JY_MM", 1);
		PrefsStore.putString("CODE", "601318");
		PrefsStore.putString("NAME", "中国平安");
		PrefsStore.putString("JY_ZRTCJ_HYBH", "JR0002");
		JY_ZRTJR_ZXRZRQ_MMActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MMActivity.class).setup().get();
		// Waits until the price field holds more than one character before reading the pad.
		waitFor(() -> text(pad, R.id.s).length() > 1);
		// gY shows code and name separated by a tab.
		assertEquals("601318\t中国平安", text(pad, R.id.gY));
		assertEquals("确定卖出", text(pad, R.id.aT));

		((EditText) pad.findViewById(R.id.gy)).setText("200");
		pad.findViewById(R.id.aT).performClick();
		AlertDialog confirm = latest();
		assertTrue(message(confirm).contains("约定编号：JR0002\n证券代码：601318\n证券名称：中国平安"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> message(latest()).startsWith("委托已提交"));
		List<TradeData.Order> orders = TradeData.accounts.get("20001").orders;
		// The last order in the account's list is the one this submit placed.
		TradeData.Order order = orders.get(orders.size() - 1);
		assertEquals("委托已提交，委托编号：" + order.id, message(latest()));
		// The short sale is stored as side "S" with quantity 200 as a long.
		assertEquals(Arrays.asList("601318", "S", 200L), Arrays.asList(order.code, order.side, order.qty));
	}

	@Test
	public void agreedContractsButtonOpensTheUnterminatedContracts() throws Exception {
		JY_ZRTJR_ZXRZRQ_MMActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MMActivity.class).setup().get();
		// The title's right button is labelled "约定合约"; clicking it starts YDWZZHYCX and stores "0"
		// under JY_RZRQ_HYFX.
		assertEquals("约定合约", pad.titleRightButton.getText().toString());
		pad.titleRightButton.performClick();
		assertEquals(JY_ZRTJR_YDWZZHYCXActivity.class.getName(),
				Shadows.shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", PrefsStore.getString("JY_RZRQ_HYFX"));
	}

	@Test
	public void theCodeChooserWaitsForAnAgreedContract() throws Exception {
		// With an empty contract number, tapping the code field must open a dialog titled "温馨提示"
		// instead of a code picker, and leave the field empty.
		PrefsStore.putString("JY_ZRTCJ_HYBH", "");
		JY_ZRTJR_ZXRZRQ_MMActivity pad = Robolectric.buildActivity(JY_ZRTJR_ZXRZRQ_MMActivity.class).setup().get();
		pad.findViewById(R.id.gY).performClick();
		assertEquals("温馨提示", Shadows.shadowOf(latest()).getTitle().toString());
		assertEquals("", text(pad, R.id.gY));

		// Submitting without a code shows the toast "aP" and must book no contract.
		pad.findViewById(R.id.aT).performClick();
		assertEquals("aP", ShadowToast.getTextOfLatestToast());
		assertEquals(0, RzrqData.contracts.size());
	}
}
