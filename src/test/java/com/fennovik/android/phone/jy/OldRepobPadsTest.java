/*
 * Drives the older app's put-back, conversion, tender-offer and bond-repo screens under
 * Robolectric against the StandInServer, which is started once for the class, and checks both what
 * each pad shows and how the server's TradeData and RepobData records change. Each test first
 * finishes the app start, then resets both data sets and fills login slot 1 by hand for account
 * 10001. open reaches a pad through JYMoreActivity's navigate, pick sets a code through the pad's
 * picker dialog, and order types a quantity and accepts the confirmation. Replies still pending
 * are awaited after each test so they cannot land in the next one.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.jy.activity.JYMoreActivity;
import com.fennovik.android.phone.jy.activity.JYZQHGHomeActivity;
import com.fennovik.android.phone.jy.activity.JYZQHG_NHGActivity;
import com.fennovik.android.phone.jy.activity.JYZQHG_ZHGActivity;
import com.fennovik.android.phone.jy.activity.JY_TurnBackToSale_Activity;
import com.fennovik.android.phone.jy.activity.JY_YaoYueBackToSale_Activity;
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
import standin.trade.RepobData;
import standin.trade.TradeData;

/** The older app's put-back (1005) and tender-offer (1006) pads against the stand-in's account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRepobPadsTest {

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
	 * Waits until InitActivity has started its next screen before resetting TradeData and
	 * RepobData, so the reset comes after the start-up's own traffic and each test begins from the
	 * same data.
	 */
	@Before
	public void loggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		RepobData.reset();
		// Slot 1 is filled directly with a session from TradeData.login, so no login screen runs;
		// the two holder codes sit in the same order as the two market codes.
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
	}

	/** The screen the trade menus' index opens, started as the older app starts it. */
	private static <T extends KdsBaseActivity> T open(int index, Class<T> type) {
		JYMoreActivity menu = Robolectric.buildActivity(JYMoreActivity.class).setup().get();
		menu.navigate(index, null, -1, false);
		Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The code box opens the code picker; the code entered is quoted in every market and its market's holder chosen. */
	private static void pick(KdsBaseActivity pad, String code) throws InterruptedException {
		pad.findViewById(R.id.gY).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(picker).getView()).setText(code);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The code box reads code, a tab, then the name only once the quote reply has been
		// applied, so waiting on that prefix makes the pad's later fields safe to read.
		TradeQueryTest.waitFor(() -> ((TextView) pad.findViewById(R.id.gY)).getText().toString().startsWith(code + "\t"));
	}

	/** Quantity typed, 确定, and the confirmation accepted; gives the confirmation's text. */
	private static String order(KdsBaseActivity pad, String qty) {
		((EditText) pad.findViewById(R.id.gy)).setText(qty);
		pad.findViewById(R.id.aT).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the positive click, because accepting sends the order and a
		// later result dialog then becomes the latest one.
		String text = Shadows.shadowOf(confirm).getMessage().toString();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return text;
	}

	/**
	 * True only when the latest dialog is the submission notice whose order number starts with
	 * prefix; the tests expect G for conversion, H for put-back, Y for tender and E for release.
	 */
	private static boolean entrusted(String prefix) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && Shadows.shadowOf(d).getMessage() != null
				&& Shadows.shadowOf(d).getMessage().toString().startsWith("委托已提交，委托编号：" + prefix);
	}

	/** 1005 converts held convertible bonds into the underlying shares at the conversion price; the change is paid in cash. */
	@Test
	public void conversionTurnsHeldBondsIntoShares() throws Exception {
		JY_TurnBackToSale_Activity pad = open(1005, JY_TurnBackToSale_Activity.class);
		pick(pad, "110059");
		assertEquals("110059\t浦发转债", ((TextView) pad.findViewById(R.id.gY)).getText().toString());
		// Holder position 1 is the second holder code, which pick's market choice lands on for
		// this code.
		assertEquals(1, ((Spinner) pad.findViewById(R.id.oy)).getSelectedItemPosition());
		// The available 200 bonds come in a separate reply after the quote, so this waits rather
		// than reads at once.
		TradeQueryTest.waitFor(() -> "200".equals(((TextView) pad.findViewById(R.id.se)).getText().toString()));
		assertEquals("108.50", ((TextView) pad.findViewById(R.id.nQ)).getText().toString());

		TradeData.Account account = TradeData.accounts.get("10001");
		// Cash is read before ordering so the final assertion measures only this conversion.
		double cash = account.cash;
		String confirm = order(pad, "100");
		assertTrue(confirm, confirm.startsWith("选择操作:可转债转股\n股东代码:"));
		assertTrue(confirm, confirm.contains("转股代码:110059\n转股名称:浦发转债\n委托价格:108.50\n最大可转:200张\n转股数量:100张"));
		TradeQueryTest.waitFor(() -> entrusted("G"));
		assertEquals(100L, (long) RepobData.bondsHeld.get("10001/110059"));
		assertEquals(5000 + 715, account.position("600000").qty);
		// 100 bonds give 10000, which at 13.97 a share buys 715 whole shares (715 × 13.97 =
		// 9988.55); the 11.45 left over is added to cash, and bonds held fall from 200 to 100.
		assertEquals(cash + 10000 - 715 * 13.97, account.cash, 0.001);
	}

	/** A put-back is paid at the put price, only in the bond's put period and within the bonds held; no quantity is refused on the pad. */
	@Test
	public void putBackOnlyInThePutPeriodAndWithinTheBondsHeld() throws Exception {
		JY_TurnBackToSale_Activity pad = open(1005, JY_TurnBackToSale_Activity.class);
		((Spinner) pad.findViewById(R.id.oB)).setSelection(1);
		// The spinner's switch to put-back is applied on the main looper, so it is idled before
		// the code is picked.
		ShadowLooper.idleMainLooper();
		pick(pad, "127010");
		TradeQueryTest.waitFor(() -> "150".equals(((TextView) pad.findViewById(R.id.se)).getText().toString()));
		((EditText) pad.findViewById(R.id.gy)).setText("0");
		pad.findViewById(R.id.aT).performClick();
		// A quantity of 0 is refused on the pad with a toast and no confirmation is shown.
		assertTrue(ShadowToast.showedToast("ag"));
		assertTrue(order(pad, "10").startsWith("选择操作:可转债回售"));
		// 127010 passes every check on the pad; it is the server that refuses it as outside its
		// put period.
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("该债券不在回售期内"));

		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		pick(pad, "110059");
		TradeQueryTest.waitFor(() -> "200".equals(((TextView) pad.findViewById(R.id.se)).getText().toString()));
		order(pad, "300");
		// 300 exceeds the 200 held, so the server refuses it and its message gives the 200
		// available.
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("可用数量不足200"));
		// The code is picked again, and pick waits for the code box to show it, before the next
		// order goes in.
		pick(pad, "110059");
		order(pad, "50");
		TradeQueryTest.waitFor(() -> entrusted("H"));
		// 50 bonds at the put price 100.30 add 5015 to cash, and bonds held drop from 200 to 150.
		assertEquals(cash + 50 * 100.30, account.cash, 0.001);
		assertEquals(150L, (long) RepobData.bondsHeld.get("10001/110059"));
	}

	/** 1006 tenders held shares to the offer (with its receiver code, which the order carries) and releases no more than it tendered. */
	@Test
	public void tenderKeepsSharesAsideAndReleaseGivesBackOnlyWhatWasTendered() throws Exception {
		JY_YaoYueBackToSale_Activity pad = open(1006, JY_YaoYueBackToSale_Activity.class);
		pick(pad, "600000");
		TradeQueryTest.waitFor(() -> "5000".equals(((TextView) pad.findViewById(R.id.se)).getText().toString()));
		((EditText) pad.findViewById(R.id.gy)).setText("1000");
		pad.findViewById(R.id.aT).performClick();
		// With the receiver code empty, the pad refuses the order before any confirmation.
		assertTrue(ShadowToast.showedToast("收购人代码不能为空！"));
		((EditText) pad.findViewById(R.id.gT)).setText("706009");
		order(pad, "1000");
		// 706009 passes the pad but the server refuses it as the wrong receiver code.
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("收购人代码不正确"));
		pick(pad, "600000");
		((EditText) pad.findViewById(R.id.gT)).setText("706001");
		String confirm = order(pad, "1000");
		assertTrue(confirm, confirm.contains("证券代码：600000\n操作类型：要约收购\n委托数量：1000股\n收购人代码：706001"));
		TradeQueryTest.waitFor(() -> entrusted("Y"));
		TradeData.Position held = TradeData.accounts.get("10001").position("600000");
		// Tendering 1000 of the 5000 held leaves 4000 available and records 1000 as tendered.
		assertEquals(4000, held.available);
		assertEquals(1000L, (long) RepobData.tendered.get("10001/600000"));

		// Each pass switches the type spinner to release: 2000 exceeds the 1000 tendered and is
		// refused, while 600 is accepted, leaving 4000 + 600 = 4600 available and 1000 − 600 = 400
		// tendered.
		for (String qty : new String[] { "2000", "600" }) {
			pick(pad, "600000");
			((Spinner) pad.findViewById(R.id.tg)).setSelection(1);
			((EditText) pad.findViewById(R.id.gT)).setText("706001");
			assertTrue(order(pad, qty).contains("操作类型：要约解除"));
			TradeQueryTest.waitFor(() -> qty.equals("2000") ? ShadowToast.showedToast("可用数量不足1000") : entrusted("E"));
		}
		assertEquals(4600, held.available);
		assertEquals(400L, (long) RepobData.tendered.get("10001/600000"));
	}

	/** The bond-repo home's 正回购 row opens the repo pad in its repo mode (301), its 逆回购 row the reverse-repo pad (302). */
	@Test
	public void bondRepoHomeOpensEachRepoPadInItsMode() throws Exception {
		JYZQHGHomeActivity home = Robolectric
				.buildActivity(JYZQHGHomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.hX);
		// Row 1's view is built straight from the adapter so its label can be checked before the
		// row is clicked.
		View row = menu.getAdapter().getView(1, null, menu);
		assertEquals("正回购", ((TextView) row.findViewById(R.id.ng)).getText().toString());
		menu.performItemClick(null, 1, 1);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(JYZQHG_ZHGActivity.class.getName(), intent.getComponent().getClassName());
		// The mode goes into PrefsStore under JY_ZQHG, not onto the intent, so the value is
		// checked there.
		assertEquals(301, PrefsStore.getInt("JY_ZQHG"));
		KdsBaseActivity pad = Robolectric.buildActivity(JYZQHG_ZHGActivity.class, intent).setup().get();
		assertEquals("正回购", ((TextView) pad.findViewById(R.id.po)).getText().toString());
		// Row 0 switches the stored mode to 302 and starts the reverse-repo pad instead.
		menu.performItemClick(null, 0, 0);
		assertEquals(JYZQHG_NHGActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(302, PrefsStore.getInt("JY_ZQHG"));
	}
}
