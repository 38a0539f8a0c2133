/*
 * Robolectric tests of the transfer screens between trade account 10001 and its first bank. Before
 * each test, the class logs in through TradeQueryTest, resets BankData and lets the trade home
 * load the banks into BankInfo. Each test then drives a form and reads TradeData cash and bank
 * balances directly. Forms show a confirmation dialog on submit, confirm() presses its positive
 * button, and TradeQueryTest.waitFor waits for the reply before the assertions.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYYZZActivity;
import com.fennovik.android.phone.jy.activity.JYZZCXActivity;
import com.fennovik.android.phone.jy.activity.JYYZZZTabActivity;
import com.fennovik.android.phone.jy.activity.JYZZYActivity;
import com.fennovik.android.phone.jy.activity.JY_YZZZ_HomeActivity;
import com.fennovik.android.phone.jy.activity.JYHomeActivity;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.trade.BankQueryMsg;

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

/** The older app's bank transfers of trade account 10001 (bank 工商银行, password 1234) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldBankTransferTest {
	/**
	 * Live records from TradeData; tests copy cash and balance before acting and compare them
	 * afterwards.
	 */
	TradeData.Account account;
	TradeData.BankAccount bank;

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

	/** Logged in to trading, with the banks the trade home's bank query keeps. */
	@Before
	public void loggedInWithBanks() throws Exception {
		banksLoaded();
		account = TradeData.accounts.get("10001");
		bank = account.banks.get(0);
	}

	/** The trade home's 银证转账 entry asks the banks and keeps them (then it opens 1199). */
	static Intent banksLoaded() throws Exception {
		// Reuses TradeQueryTest's login, so this class runs with the same logged-in session.
		new TradeQueryTest().loggedIn();
		BankData.reset();
		BankInfo.update(new BankQueryMsg("jy_yhcx"));
		JYHomeActivity home = Robolectric.buildActivity(JYHomeActivity.class).setup().get();
		// Position 9 of the trade home grid is the transfer entry, which first asks for the banks.
		home.<GridView>findViewById(R.id.iu).performItemClick(null, 9, 9);
		TradeQueryTest.waitFor(() -> BankInfo.getCount() > 0);
		Intent next, last = null;
		// getNextStartedActivity removes one intent per call; the loop returns the last one
		// started, or null if none was started.
		while ((next = Shadows.shadowOf(home).getNextStartedActivity()) != null) {
			last = next;
		}
		return last;
	}

	@Test
	public void tradeHomeKeepsTheBanksOfItsBankQuery() throws Exception {
		banksLoaded();
		// BankInfo keeps every bank of the account, in the account's order.
		assertEquals(account.banks.size(), BankInfo.getCount());
		assertEquals(account.banks.get(1).bankName, BankInfo.getBankName(1));
	}

	static void confirm() throws InterruptedException {
		// Taken without waiting, because submit shows the confirmation dialog at once.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	double cash() {
		return account.cash;
	}

	@Test
	public void bankToSecuritiesMovesCashIntoTheAccount() throws Exception {
		double cash = cash(), balance = bank.balance;
		JYYZZActivity form = Robolectric.buildActivity(JYYZZActivity.class).setup().get();
		assertEquals(bank.bankName, form.<Button>findViewById(R.id.btn_bank).getText().toString());
		form.<EditText>findViewById(R.id.et_code).setText("1234");
		form.<EditText>findViewById(R.id.et_amount).setText("1000");
		form.findViewById(R.id.btn_submit).performClick();
		confirm();
		// Waits for the cash to change; the exact amounts are asserted afterwards, 1000 more for
		// the account and 1000 less for the bank.
		TradeQueryTest.waitFor(() -> account.cash != cash);

		assertEquals(cash + 1000, account.cash, 0.001);
		assertEquals(balance - 1000, bank.balance, 0.001);
		assertEquals("", form.<EditText>findViewById(R.id.et_amount).getText().toString());
	}

	@Test
	public void securitiesToBankMovesCashOutAndAWrongPasswordIsRefused() throws Exception {
		double cash = cash(), balance = bank.balance;
		JYZZYActivity form = Robolectric.buildActivity(JYZZYActivity.class).setup().get();
		// First with a wrong bank password, which is refused with a toast and leaves cash
		// unchanged; then the right password moves 500 out.
		form.<EditText>findViewById(R.id.kf).setText("9999");
		form.<EditText>findViewById(R.id.kh).setText("500");
		form.findViewById(R.id.aT).performClick();
		confirm();
		TradeQueryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("银行密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(cash, account.cash, 0.001);

		form.<EditText>findViewById(R.id.kf).setText("1234");
		form.<EditText>findViewById(R.id.kh).setText("500");
		form.findViewById(R.id.aT).performClick();
		confirm();
		TradeQueryTest.waitFor(() -> account.cash != cash);
		assertEquals(cash - 500, account.cash, 0.001);
		assertEquals(balance + 500, bank.balance, 0.001);
	}

	@Test
	public void transferAmountsOutsideWhatTheMoneyAllowsAreRefused() throws Exception {
		double cash = cash();
		JYYZZActivity form = Robolectric.buildActivity(JYYZZActivity.class).setup().get();
		// An empty amount and a negative one are refused as incorrect, and one more than the bank
		// balance as insufficient; ShadowToast.reset before each lets waitFor see the new toast.
		String[] amounts = { "", "-5", String.valueOf(bank.balance + 1) };
		String[] reasons = { "转账金额不正确", "转账金额不正确", "银行余额不足" };
		for (int i = 0; i < amounts.length; i++) {
			ShadowToast.reset();
			form.<EditText>findViewById(R.id.et_code).setText("1234");
			form.<EditText>findViewById(R.id.et_amount).setText(amounts[i]);
			form.findViewById(R.id.btn_submit).performClick();
			confirm();
			TradeQueryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(reasons[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(cash, account.cash, 0.001);
		// None of the refused amounts booked a transfer.
		assertTrue(BankData.transfers.isEmpty());
	}

	@Test
	public void transferListShowsEachTransfer() throws Exception {
		String[] error = new String[1];
		// Booked directly: true moves 300 from bank to securities, false moves 120.5 back, and the
		// error slot stays null when both succeed.
		BankData.transfer(account, bank.bankCode, "1234", 300, true, error);
		BankData.transfer(account, bank.bankCode, "1234", 120.5, false, error);
		assertNull(error[0]);

		JYZZCXActivity list = Robolectric.buildActivity(JYZZCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> list.resultAdapter.getCount() == 2);
		assertEquals(2, list.resultAdapter.getCount());
		// Column 2 holds the bank name, column 3 the direction and column 4 the amount with two
		// decimals, so 120.5 shows as 120.50.
		assertEquals(bank.bankName, list.contentArray[0][2]);
		assertEquals("银行转证券", list.contentArray[0][3]);
		assertEquals("300.00", list.contentArray[0][4]);
		assertEquals("证券转银行", list.contentArray[1][3]);
		assertEquals("120.50", list.contentArray[1][4]);
	}

	@Test
	public void transferTabButtonsShowTheirTab() throws Exception {
		JYYZZZTabActivity tabs = Robolectric.buildActivity(JYYZZZTabActivity.class).setup().get();
		// The transfer tab is selected at start; the query button switches to TAB_ZZCX and moves
		// the selection.
		assertTrue(tabs.findViewById(R.id.btn_tab_yzz).isSelected());
		tabs.findViewById(R.id.btn_tab_zzcx).performClick();
		assertEquals("TAB_ZZCX", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.btn_tab_zzcx).isSelected());
		assertTrue(!tabs.findViewById(R.id.btn_tab_yzz).isSelected());
	}

	@Test
	public void transferHomeOpensTheScreenOfTheRow() throws Exception {
		JY_YZZZ_HomeActivity home = Robolectric.buildActivity(JY_YZZZ_HomeActivity.class).setup().get();
		ListView rows = home.findViewById(R.id.ti);
		// The home lists four rows, and position 1 opens the securities-to-bank form.
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		assertEquals(JYZZYActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
