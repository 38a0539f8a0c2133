/*
 * Robolectric tests of the multi-bank screens: bank balance, transfers in both directions,
 * transfer lists, collection into and allocation out of the main fund account, and the home rows.
 * Each test starts from OldBankTransferTest.banksLoaded and keeps account 10001, its first bank
 * account and its second fund account in fields. Tests fill EditTexts, press confirm, accept the
 * dialog with OldBankTransferTest.confirm, and poll until cash in TradeData or BankData moves.
 * They then check exact amounts. The static helpers message, rows and cells read dialogs and table
 * rows, and OldContractTest uses message too.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_YHYEActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_YZZActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_ZJGJActivity;
import com.fennovik.android.phone.jy.activity.JY_DKHDYH_ZJHZActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_HZCXActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_YHYEActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_YZZActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJGJActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJHZActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJYEActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZZCXActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZZYActivity;
import com.fennovik.common.app.session.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.BankData;
import standin.handlers.TradeHandler;
import standin.trade.TradeData;

/** The older app's multi-bank screens (the My* forms the trade router opens) for trade account 10001 and its second fund account. */
@RunWith(RobolectricTestRunner.class)
public class OldMultiBankTest {
	TradeData.Account account;
	TradeData.BankAccount bank;
	/**
	 * The second fund account, shown as 1000102. The tests expect it to start each test with 8000
	 * cash: collecting all of it adds 8000 to main cash and leaves it at 0.
	 */
	BankData.FundAccount sub;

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
	public void loggedInWithBanks() throws Exception {
		// Sets up the logged-in session and bank data shared with OldBankTransferTest. The fields
		// below are then read from what it leaves.
		OldBankTransferTest.banksLoaded();
		account = TradeData.accounts.get("10001");
		bank = account.banks.get(0);
		sub = BankData.subAccounts.get("10001");
	}

	static String message() {
		// Returns "" when no dialog has been shown, so a test can assert that a click raised none.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(Shadows.shadowOf(dialog).getMessage());
	}

	static ListView rows(Activity screen, int listId) {
		return TradeQueryTest.listIn(screen.findViewById(listId));
	}

	static ListView rows(Activity screen) {
		return rows(screen, R.id.slv_list);
	}

	/** The texts a table row shows, column by column. */
	static String[] cells(ListView list, int row) {
		List<String> texts = new ArrayList<String>();
		collect(list.getAdapter().getView(row, null, list), texts);
		return texts.toArray(new String[0]);
	}

	/**
	 * A TextView adds its text, and a ViewGroup is walked child by child in order. Any other view
	 * adds nothing.
	 */
	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void bankBalanceIsShownForTheRightPasswordOnly() throws Exception {
		MyJY_DKHDYH_YHYEActivity form = Robolectric.buildActivity(MyJY_DKHDYH_YHYEActivity.class).setup().get();
		form.<EditText>findViewById(R.id.cardEdit).setText("0000");
		form.findViewById(R.id.confirmButton).performClick();
		// The wrong password 0000 gets a toast, not a dialog. 1234 is the bank password the data
		// accepts.
		TradeQueryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("银行密码错误", ShadowToast.getTextOfLatestToast());

		form.<EditText>findViewById(R.id.cardEdit).setText("1234");
		form.findViewById(R.id.confirmButton).performClick();
		TradeQueryTest.waitFor(() -> message().contains("余额"));
		// With no bank picked, the form asks about bank 0, whose balance reads 50000.00.
		assertEquals(bank.bankName + "余额：50000.00元", message());
	}

	/** The currency picked is the one the balance query asks in, and the other balance form asks the bank picked. */
	@Test
	public void bankBalanceIsAskedInTheCurrencyPicked() throws Exception {
		AtomicReference<JSONObject> asked = new AtomicReference<JSONObject>();
		// Registers a handler on the jy_yhye path that records the request's JSON and hands the
		// call on to TradeHandler, so the reply is unchanged.
		StandInServer.register(new FunctionHandler() {
			@Override
			public String[] paths() {
				return new String[] { TradeHandler.ROOT + "jy_yhye" };
			}

			@Override
			public Reply handle(Call call) throws Exception {
				asked.set(call.json());
				return new TradeHandler().handle(call);
			}
		});
		MyJY_DKHDYH_YHYEActivity form = Robolectric.buildActivity(MyJY_DKHDYH_YHYEActivity.class).setup().get();
		form.findViewById(R.id.currenciesButton).performClick();
		// Item 2 of the currency list must be sent as currency "2". The bank code sent is still
		// bank 0's, because no bank was picked.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		form.<EditText>findViewById(R.id.cardEdit).setText("1234");
		form.findViewById(R.id.confirmButton).performClick();
		TradeQueryTest.waitFor(() -> message().contains("余额"));
		assertEquals("2", asked.get().optString("currency"));
		assertEquals(bank.bankCode, asked.get().optString("bankCode"));

		// Kept so the wait below can tell the second form's dialog from the first, whose message
		// also contains 余额.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		JY_DKHDYH_YHYEActivity other = Robolectric.buildActivity(JY_DKHDYH_YHYEActivity.class).setup().get();
		other.findViewById(R.id.bw).performClick();
		// Item 1 of the bank list picks the account's second bank. The message then carries that
		// bank's name and its balance to two decimals.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		other.<EditText>findViewById(R.id.kf).setText("1234");
		other.findViewById(R.id.aT).performClick();
		TradeQueryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && message().contains("余额"));
		TradeData.BankAccount second = account.banks.get(1);
		assertEquals(second.bankName + "余额：" + String.format("%.2f", second.balance) + "元", message());
	}

	@Test
	public void moneyGoesInAndOutAndTheTransfersAreListed() throws Exception {
		double cash = account.cash, balance = bank.balance;
		MyJY_DKHDYH_YZZActivity in = Robolectric.buildActivity(MyJY_DKHDYH_YZZActivity.class).setup().get();
		in.<EditText>findViewById(R.id.cardEdit).setText("1234");
		in.<EditText>findViewById(R.id.amountEdit).setText("200.555");
		// The amount field keeps two decimals as text is set, so 200.555 reads back as 200.55.
		// That is the amount moved.
		assertEquals("200.55", in.<EditText>findViewById(R.id.amountEdit).getText().toString());
		in.findViewById(R.id.confirmButton).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> account.cash != cash);
		assertEquals(cash + 200.55, account.cash, 0.001);

		MyJY_DKHDYH_ZZYActivity out = Robolectric.buildActivity(MyJY_DKHDYH_ZZYActivity.class).setup().get();
		// The out form fills in bank 0's account number by itself.
		assertEquals(bank.account, out.<EditText>findViewById(R.id.zzy_bank_account).getText().toString());
		out.<EditText>findViewById(R.id.zzy_password).setText("1234");
		out.<EditText>findViewById(R.id.zzy_amount).setText("50");
		out.findViewById(R.id.btn_confirm).performClick();
		OldBankTransferTest.confirm();
		// Waits for cash to move from its value after the first transfer. 200.55 in and 50 out
		// leave cash up 150.55 and the bank down 150.55.
		TradeQueryTest.waitFor(() -> account.cash != cash + 200.55);
		assertEquals(cash + 150.55, account.cash, 0.001);
		assertEquals(balance - 150.55, bank.balance, 0.001);

		MyJY_DKHDYH_ZZCXActivity list = Robolectric.buildActivity(MyJY_DKHDYH_ZZCXActivity.class).setup().get();
		// Both transfers are listed with the inward one first. Row 0, column 3 names its
		// direction, and row 1, column 4 is the 50.00 sent back.
		TradeQueryTest.waitFor(() -> rows(list).getAdapter().getCount() == 2);
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("银行转证券", cells(rows(list), 0)[3]);
		assertEquals("50.00", cells(rows(list), 1)[4]);
	}

	@Test
	public void collectionAndAllocationMoveMoneyBetweenTheFundAccounts() throws Exception {
		double cash = account.cash;
		MyJY_DKHDYH_ZJGJActivity collect = Robolectric.buildActivity(MyJY_DKHDYH_ZJGJActivity.class).setup().get();
		// The collectable amount fills once the fund account query answers. It shows the second
		// account's 8000.00, a tab, then 元.
		TradeQueryTest.waitFor(() -> collect.<EditText>findViewById(R.id.ljgjEdit).length() > 0);
		assertEquals("10001(主)", collect.<Button>findViewById(R.id.zjzhButton).getText().toString());
		assertEquals("8000.00\t元", collect.<EditText>findViewById(R.id.ljgjEdit).getText().toString());
		// With no amount typed, confirm collects everything: the second account drops to 0 and
		// main cash rises by 8000.
		collect.findViewById(R.id.confirmButton).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> sub.cash == 0);
		assertEquals(cash + 8000, account.cash, 0.001);

		MyJY_DKHDYH_ZJHZActivity allocate = Robolectric.buildActivity(MyJY_DKHDYH_ZJHZActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> allocate.<Button>findViewById(R.id.btn_in_account).length() > 0);
		assertEquals("1000102", allocate.<Button>findViewById(R.id.btn_in_account).getText().toString());
		allocate.<EditText>findViewById(R.id.et_transfer_amount).setText("999999999");
		allocate.findViewById(R.id.btn_confirm).performClick();
		OldBankTransferTest.confirm();
		// An amount beyond the available cash is refused with a toast. Then 1000 goes across,
		// leaving main cash 8000 - 1000 = 7000 above the start.
		TradeQueryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		allocate.<EditText>findViewById(R.id.et_transfer_amount).setText("1000");
		allocate.findViewById(R.id.btn_confirm).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> sub.cash == 1000);
		assertEquals(cash + 7000, account.cash, 0.001);

		MyJY_DKHDYH_ZJYEActivity balances = Robolectric.buildActivity(MyJY_DKHDYH_ZJYEActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> rows(balances).getAdapter().getCount() == 2);
		// Row 1, column 2 is the second account's balance, the 1000.00 just allocated.
		assertEquals("1000.00", cells(rows(balances), 1)[2]);

		MyJY_DKHDYH_HZCXActivity flow = Robolectric.buildActivity(MyJY_DKHDYH_HZCXActivity.class).setup().get();
		ListView flowRows = rows(flow, R.id.listView);
		// The flow list has the collection first, then the allocation from 10001 to 1000102.
		TradeQueryTest.waitFor(() -> flowRows.getAdapter().getCount() == 2);
		assertEquals("资金归集", cells(flowRows, 0)[2]);
		assertTrue(cells(flowRows, 1)[3].equals("10001") && cells(flowRows, 1)[4].equals("1000102"));
	}

	/** An amount typed in 归集金额 is all that the collection takes from the other fund account, on either twin. */
	@Test
	public void collectionTakesOnlyTheAmountTyped() throws Exception {
		double cash = account.cash;
		MyJY_DKHDYH_ZJGJActivity collect = Robolectric.buildActivity(MyJY_DKHDYH_ZJGJActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> collect.<EditText>findViewById(R.id.ljgjEdit).length() > 0);
		// Typing 3000 in rzjeEdit limits the collection: 8000 - 3000 leaves 5000. The twin form
		// then takes its typed 2000, leaving 3000.
		collect.<EditText>findViewById(R.id.rzjeEdit).setText("3000");
		collect.findViewById(R.id.confirmButton).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> sub.cash != 8000);
		assertEquals(5000, sub.cash, 0.001);
		assertEquals(cash + 3000, account.cash, 0.001);

		JY_DKHDYH_ZJGJActivity twin = Robolectric.buildActivity(JY_DKHDYH_ZJGJActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> twin.<EditText>findViewById(R.id.et_gather_balance).length() > 0);
		twin.<EditText>findViewById(R.id.et_gather_amount).setText("2000");
		twin.findViewById(R.id.btn_confirm).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> sub.cash != 5000);
		assertEquals(3000, sub.cash, 0.001);
	}

	/** The amount typed in 归集金额 is the one the collection's confirmation names. */
	@Test
	public void collectionConfirmationNamesTheAmountTyped() throws Exception {
		MyJY_DKHDYH_ZJGJActivity collect = Robolectric.buildActivity(MyJY_DKHDYH_ZJGJActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> collect.<EditText>findViewById(R.id.ljgjEdit).length() > 0);
		collect.<EditText>findViewById(R.id.rzjeEdit).setText("3000");
		collect.findViewById(R.id.confirmButton).performClick();
		// Read with no wait: the confirmation dialog is showing right after the click, and its
		// text carries the typed amount.
		assertTrue(message().contains("归集金额：3000元"));
	}

	/** With its main fund account alone, an allocation has no account to move to: confirm says so and moves nothing. */
	@Test
	public void allocationWithOneFundAccountMovesNothing() throws Exception {
		// With the entry removed, the account query returns 10001's main fund account only.
		BankData.subAccounts.remove("10001");
		double cash = account.cash;
		MyJY_DKHDYH_ZJHZActivity allocate = Robolectric.buildActivity(MyJY_DKHDYH_ZJHZActivity.class).setup().get();
		// The out-account button fills only after the account query has answered, so confirm is
		// pressed with the accounts loaded.
		TradeQueryTest.waitFor(() -> allocate.<Button>findViewById(R.id.btn_out_account).length() > 0);
		allocate.<EditText>findViewById(R.id.et_transfer_amount).setText("1000");
		allocate.findViewById(R.id.btn_confirm).performClick();
		// The dialog is read at once, and cash is unchanged.
		assertEquals("没有可转入的账户", message());
		assertEquals(cash, account.cash, 0.001);
	}

	/** A collection whose account query was refused (the session ended) asks nothing on 确认归集. */
	@Test
	public void collectionWithoutTheAccountsAsksNothing() throws Exception {
		// With a session id the server does not know, the account query is refused with a 请重新登录
		// toast, and the form has no accounts.
		AppContext.slot(1).sessionId = "ended";
		JY_DKHDYH_ZJGJActivity collect = Robolectric.buildActivity(JY_DKHDYH_ZJGJActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		collect.findViewById(R.id.btn_confirm).performClick();
		assertEquals("", message());
	}

	@Test
	public void theOtherMultiBankFormsMoveMoneyToo() throws Exception {
		double cash = account.cash;
		JY_DKHDYH_YZZActivity in = Robolectric.buildActivity(JY_DKHDYH_YZZActivity.class).setup().get();
		// This twin form uses other ids: kf is the bank password, kh the amount and aT the submit
		// button.
		in.<EditText>findViewById(R.id.kf).setText("1234");
		in.<EditText>findViewById(R.id.kh).setText("300");
		in.findViewById(R.id.aT).performClick();
		OldBankTransferTest.confirm();
		TradeQueryTest.waitFor(() -> account.cash != cash);
		assertEquals(cash + 300, account.cash, 0.001);

		JY_DKHDYH_ZJHZActivity allocate = Robolectric.buildActivity(JY_DKHDYH_ZJHZActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> allocate.<Button>findViewById(R.id.btn_in_account).length() > 0);
		// The twin labels the account with (辅), where the My form shows the number alone.
		assertEquals("1000102(辅)", allocate.<Button>findViewById(R.id.btn_in_account).getText().toString());
		allocate.<EditText>findViewById(R.id.et_transfer_amount).setText("500");
		allocate.findViewById(R.id.btn_confirm).performClick();
		OldBankTransferTest.confirm();
		// 8000 + 500 = 8500 in the second account. Main cash is 300 in and 500 out, so 200 below
		// the start.
		TradeQueryTest.waitFor(() -> sub.cash == 8500);
		assertEquals(8500, sub.cash, 0.001);
		assertEquals(cash - 200, account.cash, 0.001);
	}

	/** With the main fund account alone there is no account to allocate into, and 确定 says so. */
	@Test
	public void allocationWithOneFundAccountSaysThereIsNoAccountToMoveInto() throws Exception {
		BankData.subAccounts.remove("10001");
		JY_DKHDYH_ZJHZActivity allocate = Robolectric.buildActivity(JY_DKHDYH_ZJHZActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> allocate.<Button>findViewById(R.id.btn_out_account).length() > 0);
		allocate.<EditText>findViewById(R.id.et_transfer_amount).setText("500");
		allocate.findViewById(R.id.btn_confirm).performClick();
		assertEquals("没有可转入的账户", message());
	}

	/** The trade home's multi-bank row opens its home, and each of its rows opens the screen that carries the row's title. */
	@Test
	public void multiBankHomeRowsOpenTheScreensOfTheirTitles() throws Exception {
		// Empties the record of started activities, so the intent read after the click is the one
		// that click started.
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		JYListHomeActivity trade = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		// Position 11 of the trade home list is the multi-bank row.
		trade.<ListView>findViewById(R.id.jF).performItemClick(null, 11, 11);
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(trade).peekNextStartedActivity() != null);
		// The home is built from the recorded intent, so it receives the same extras.
		JY_DKHDYH_HomeActivity home = Robolectric.buildActivity(JY_DKHDYH_HomeActivity.class,
				Shadows.shadowOf(trade).getNextStartedActivity()).setup().get();
		ListView list = home.findViewById(R.id.r);
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads each row's title from its R.id.ng text before clicking. The started screen is
			// built from its intent, and its R.id.po toggle must show that title.
			String row = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ng)).getText().toString();
			list.performItemClick(null, i, i);
			Intent next = Shadows.shadowOf(home).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			assertEquals(row, ((ToggleButton) screen.findViewById(R.id.po)).getText().toString());
		}
	}

	@Test
	public void multiBankButtonsOpenTheirScreens() throws Exception {
		JY_DKHDYH_HomeActivity home = Robolectric.buildActivity(JY_DKHDYH_HomeActivity.class).setup().get();
		assertEquals(8, home.<ListView>findViewById(R.id.r).getAdapter().getCount());
		MyJY_DKHDYH_ZJYEActivity balances = Robolectric.buildActivity(MyJY_DKHDYH_ZJYEActivity.class).setup().get();
		// The balances screen opens with its cw tab selected, and cs starts the allocation form.
		assertTrue(balances.findViewById(R.id.cw).isSelected());
		balances.findViewById(R.id.cs).performClick();
		assertEquals(MyJY_DKHDYH_ZJHZActivity.class.getName(),
				Shadows.shadowOf(balances).getNextStartedActivity().getComponent().getClassName());
	}
}
