/*
 * Tests the older app's bank transfers and bank balance query for credit account 20001 under
 * Robolectric, with the StandInServer started once for the class and the credit login redone after
 * each app start. One test follows the credit home's bank row into the bank menu, then moves money
 * in and back out, checking TradeData cash and BankData balances. The others check amounts the
 * screens refuse before sending, the server's refusal above the bank balance, and the balance
 * dialog. clickPositive accepts whichever confirmation is latest.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_YZZZHomeActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_YHYEActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_YZZActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZZYActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.data.account.BankInfo;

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
import standin.data.BankData;
import standin.trade.TradeData;

/** The credit account's bank transfers and bank balance (the credit home's 银证转账 row) against the stand-in's account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqBankTest {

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

	/** The older app's start (portal login, which gives the trade server), then the credit login. */
	@Before
	public void creditLoggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		BankData.reset();
		// Resetting BankData before the credit login gives every test the same bank balance of
		// 30000.
		OldRzrqTest.creditLogin();
	}

	/**
	 * Must be called right after the click that opens a confirmation, since it takes whichever
	 * dialog is latest.
	 */
	static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bankRowQueriesTheBanksAndTransfersMoveCashBothWays() throws Exception {
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.r)).performItemClick(null, 11, 0);
		// getNextStartedActivity removes each intent it returns, so the last class name seen is
		// kept in a one-element array the lambda can write to.
		String[] opened = new String[1];
		TradeQueryTest.waitFor(() -> {
			Intent next = Shadows.shadowOf(home).getNextStartedActivity();
			opened[0] = next == null ? opened[0] : next.getComponent().getClassName();
			return JY_RZRQ_YZZZHomeActivity.class.getName().equals(opened[0]);
		});
		assertEquals(JY_RZRQ_YZZZHomeActivity.class.getName(), opened[0]);
		// The bank list is filled by the query the row sends, and its first bank is the one
		// checked here.
		assertEquals("工商银行", BankInfo.getBankName(0));

		JY_RZRQ_YZZZHomeActivity bankHome = Robolectric.buildActivity(JY_RZRQ_YZZZHomeActivity.class).setup().get();
		((ListView) bankHome.findViewById(R.id.r)).performItemClick(null, 0, 0);
		assertEquals(MyJY_RZRQ_YZZActivity.class.getName(),
				Shadows.shadowOf(bankHome).getNextStartedActivity().getComponent().getClassName());

		TradeData.Account credit = TradeData.accounts.get("20001");
		MyJY_RZRQ_YZZActivity in = Robolectric.buildActivity(MyJY_RZRQ_YZZActivity.class).setup().get();
		((EditText) in.findViewById(R.id.yzz_bank_password)).setText("1234");
		((EditText) in.findViewById(R.id.yzz_amount)).setText("1000");
		in.findViewById(R.id.btn_confirm).performClick();
		clickPositive();
		TradeQueryTest.waitFor(() -> credit.cash > 100000);
		// Moving 1000 in takes cash from 100000 to 101000 and bank "1" from 30000 to 29000.
		assertEquals(101000.00, credit.cash, 0.001);
		assertEquals(29000.00, credit.bank("1").balance, 0.001);

		MyJY_RZRQ_ZZYActivity out = Robolectric.buildActivity(MyJY_RZRQ_ZZYActivity.class).setup().get();
		((EditText) out.findViewById(R.id.et_zj_yje_kyyezzyje)).setText("500");
		out.findViewById(R.id.b_jysws_kjzrje_b).performClick();
		clickPositive();
		TradeQueryTest.waitFor(() -> credit.cash < 101000);
		assertEquals(100500.00, credit.cash, 0.001);
		assertEquals(29500.00, credit.bank("1").balance, 0.001);
		// After moving 500 back out, cash is 100500 and the bank holds 29500; BankData keeps one
		// record per transfer, two in all.
		assertEquals(2, BankData.of("20001").size());
	}

	@Test
	public void transferAboveTheBankBalanceIsRefusedAndBalanceIsTold() throws Exception {
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.r)).performItemClick(null, 11, 0);
		// Waits until the bank query has loaded its one bank, so the transfer screens have a bank
		// to use.
		TradeQueryTest.waitFor(() -> BankInfo.getCount() == 1);
		TradeData.Account credit = TradeData.accounts.get("20001");

		MyJY_RZRQ_YZZActivity in = Robolectric.buildActivity(MyJY_RZRQ_YZZActivity.class).setup().get();
		((EditText) in.findViewById(R.id.yzz_amount)).setText("00");
		in.findViewById(R.id.btn_confirm).performClick();
		// "00" parses to zero and is refused on the screen before the missing password matters, so
		// no confirmation opens.
		assertEquals("请输入有效的转账金额", ShadowToast.getTextOfLatestToast());
		((EditText) in.findViewById(R.id.yzz_bank_password)).setText("1234");
		((EditText) in.findViewById(R.id.yzz_amount)).setText("30000.01");
		in.findViewById(R.id.btn_confirm).performClick();
		clickPositive();
		TradeQueryTest.waitFor(() -> "银行余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("银行余额不足", ShadowToast.getTextOfLatestToast());
		// 30000.01 is one cent above the bank's 30000, so the server refuses it and the credit
		// cash stays at 100000.
		assertEquals(100000.00, credit.cash, 0.001);

		MyJY_RZRQ_YHYEActivity balance = Robolectric.buildActivity(MyJY_RZRQ_YHYEActivity.class).setup().get();
		((EditText) balance.findViewById(R.id.yzzz_input_balance_password)).setText("1234");
		balance.findViewById(R.id.yzzz_bottom_submit).performClick();
		// Waits until the dialog showing is the one titled 银行余额, not an earlier dialog.
		TradeQueryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("银行余额"));
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("余额：30000.00元"));
	}

	@Test
	public void aLoneDecimalPointIsNoTransferAmount() throws Exception {
		MyJY_RZRQ_ZZYActivity out = Robolectric.buildActivity(MyJY_RZRQ_ZZYActivity.class).setup().get();
		((EditText) out.findViewById(R.id.et_zj_yje_kyyezzyje)).setText(".");
		out.findViewById(R.id.b_jysws_kjzrje_b).performClick();
		// A lone "." is refused on the screen, and no confirmation opens.
		assertEquals("请输入有效的转账金额", ShadowToast.getTextOfLatestToast());
	}
}
