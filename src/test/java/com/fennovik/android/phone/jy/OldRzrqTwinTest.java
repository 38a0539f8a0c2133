/*
 * Drives the credit information and repayment activities under Robolectric against the server that
 * StandInServer runs, with credit account 20001 logged in before each test. Each test first places
 * orders or repayments directly through RzrqData, then builds an activity. It waits with
 * TradeQueryTest.waitFor until a reply fills a view, and compares views or server-side account
 * fields with values computed from the same StockData prices. Forms are submitted through confirm,
 * which needs the submit click to raise an alert dialog.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_RQXXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_RZXXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZJHKActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZJHQActivity;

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
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The older twins of the credit information and repayment screens (opened by class: the My* ones are routed). */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqTwinTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves the whole class, so it must be running before the first @Before logs
		// in.
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		// Shuts the class-wide server down once every test has run.
		StandInServer.stop();
	}

	/** Replies still on their way run within the test that asked for them. */
	@After
	public void awaitReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	@Before
	public void loggedIn() throws InterruptedException {
		// Runs OldRzrqTest's @Before setup on a throwaway instance and then its credit login, so
		// these tests start from the same state as OldRzrqTest's.
		new OldRzrqTest().started();
		OldRzrqTest.creditLogin();
	}

	static String text(Activity a, int id) {
		// Delegates to OldRzrqTest.text so both classes read view text the same way.
		return OldRzrqTest.text(a, id);
	}

	/**
	 * Clicks the submit button, then the positive button of the newest alert dialog; if the click
	 * raised no dialog, getLatestAlertDialog returns null and the chained call throws.
	 */
	static void confirm(Activity form, int button) {
		form.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void financingInformationShowsTheLatestFinancingContract() throws Exception {
		// A financed buy of 1000 shares of 600000 at the current price, then a cash repayment of
		// 400, should show an amount of 1000 * price and a remainder 400 lower; at a price of
		// 10.33 these are 10330.00 and 9930.00.
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		// The one-element array is an out-parameter that this test never reads.
		RzrqData.order(credit, "BR", "600000", 2, price, 1000, new String[1]);
		RzrqData.repayCash(credit, 400, new String[1]);

		JY_RZRQ_RZXXActivity page = Robolectric.buildActivity(JY_RZRQ_RZXXActivity.class).setup().get();
		// The stock code view stays empty until the query reply arrives, so its text marks that
		// the page is filled.
		TradeQueryTest.waitFor(() -> text(page, R.id.tv_stock_code).length() > 0);
		assertEquals("600000", text(page, R.id.tv_stock_code));
		assertEquals(StockData.find("600000", 2).name, text(page, R.id.tv_stock_name));
		assertEquals("1000", text(page, R.id.tv_quantity));
		assertEquals(String.format("%.2f", 1000 * price), text(page, R.id.tv_amount));
		assertEquals("400.00", text(page, R.id.tv_repay));
		assertEquals(String.format("%.2f", 1000 * price - 400), text(page, R.id.tv_remain));
		// Only part of the debt has been repaid, so the contract still shows the open status
		// label.
		assertEquals("未了结", text(page, R.id.tv_status));

		// getNextStartedActivity only returns the recorded intent; the short-selling screen is not
		// actually started.
		page.findViewById(R.id.btn_history).performClick();
		assertEquals(JY_RZRQ_RQXXActivity.class.getName(),
				Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shortSellingInformationShowsTheLatestShortContractsStock() throws Exception {
		// Shorting 300 shares of 601318 and returning 100 leaves 200 owed, so R.id.em must show
		// 200 times the latest price, and R.id.eu must show zrsp to two decimals.
		StockData.Stock s = StockData.find("601318", 2);
		RzrqData.order(TradeData.accounts.get("20001"), "SR", "601318", 2, s.zjcj, 300, new String[1]);
		RzrqData.repayShares(TradeData.accounts.get("20001"), "601318", 100, new String[1]);

		JY_RZRQ_RQXXActivity page = Robolectric.buildActivity(JY_RZRQ_RQXXActivity.class).setup().get();
		// R.id.er is empty until the reply arrives, so its text marks that the page is filled.
		TradeQueryTest.waitFor(() -> text(page, R.id.er).length() > 0);
		assertEquals("601318", text(page, R.id.er));
		assertEquals(s.name, text(page, R.id.en));
		assertEquals(String.format("%.2f", s.zrsp), text(page, R.id.eu));
		assertEquals(String.format("%.2f", 200 * s.zjcj), text(page, R.id.em));

		// R.id.br leads to the financing information screen, the opposite direction from the first
		// test's link.
		page.findViewById(R.id.br).performClick();
		assertEquals(JY_RZRQ_RZXXActivity.class.getName(),
				Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cashRepaymentLowersTheDebt() throws Exception {
		// The debt after a 1000-share financed buy is the baseline; a repayment of 1000 should
		// lower it by exactly that amount, so a debt of 10330.00 becomes 9330.00.
		TradeData.Account credit = TradeData.accounts.get("20001");
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 1000, new String[1]);
		double debt = credit.debt;

		JY_RZRQ_ZJHKActivity form = Robolectric.buildActivity(JY_RZRQ_ZJHKActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(form, R.id.jR).length() > 0);
		assertEquals(String.format("%.2f", debt), text(form, R.id.jR));
		// R.id.jU shows 100000.00 and R.id.bw shows the currency label, while R.id.jN starts
		// prefilled with the full debt until the test overwrites it.
		assertEquals("100000.00", text(form, R.id.jU));
		assertEquals("人民币", text(form, R.id.bw));
		assertEquals(String.format("%.2f", debt), text(form, R.id.jN));

		((EditText) form.findViewById(R.id.jN)).setText("1000");
		confirm(form, R.id.bq);
		// The repayment is answered asynchronously, so the test first waits for the account's debt
		// to drop, then waits again for the form's refreshed query to show the new figure.
		TradeQueryTest.waitFor(() -> credit.debt < debt);
		assertEquals(debt - 1000, credit.debt, 0.001);
		TradeQueryTest.waitFor(() -> text(form, R.id.jR).equals(String.format("%.2f", debt - 1000)));
		assertEquals(String.format("%.2f", debt - 1000), text(form, R.id.jR));
	}

	@Test
	public void contractRepaymentKeepsWithinWhatTheNamedContractOwes() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		// Two financed buys create two contracts; contracts.get(0) is the 600000 one, owing 100 *
		// price, while the account debt covers both contracts.
		RzrqData.order(credit, "BR", "600000", 2, price, 100, new String[1]);
		RzrqData.order(credit, "BR", "601318", 2, StockData.find("601318", 2).zjcj, 1000, new String[1]);
		String first = RzrqData.contracts.get(0).id;
		double debt = credit.debt;

		JY_RZRQ_ZJHKActivity form = Robolectric.buildActivity(JY_RZRQ_ZJHKActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> text(form, R.id.jR).length() > 0);
		// Opens the repayment-mode list and picks entry 1; the label check ties that choice to the
		// second string of R.array.dI before the contract id is typed into R.id.jQ.
		form.findViewById(R.id.ac).performClick();
		ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
		assertEquals(form.getResources().getStringArray(R.array.dI)[1], text(form, R.id.ac));
		((EditText) form.findViewById(R.id.jQ)).setText(first);

		((EditText) form.findViewById(R.id.jN)).setText(String.format("%.2f", 100 * price + 1));
		// Asks for 100 * price + 1, one unit above what the named contract owes (1034.00 against
		// 1033.00 at 10.33), so the server must refuse with a toast and leave the debt unchanged.
		confirm(form, R.id.bq);
		TradeQueryTest.waitFor(() -> "还款金额超过合约应还金额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还款金额超过合约应还金额", ShadowToast.getTextOfLatestToast());
		assertEquals(debt, credit.debt, 0.001);

		((EditText) form.findViewById(R.id.jN)).setText(String.format("%.2f", 100 * price));
		// Repaying exactly what the contract owes is accepted and clears it; the 0.01 tolerance
		// allows for two-decimal rounding.
		confirm(form, R.id.bq);
		TradeQueryTest.waitFor(() -> credit.debt < debt);
		assertEquals(debt - 100 * price, credit.debt, 0.01);
		assertEquals(0, RzrqData.outstanding(credit, RzrqData.contracts.get(0)), 0.01);
	}

	@Test
	public void shareReturnGivesBackHeldSharesUpToWhatIsOwed() throws Exception {
		// The short sale leaves 300 shares of 601318 owed, so a return of 400 is refused and a
		// return of 100 leaves 200.
		RzrqData.order(TradeData.accounts.get("20001"), "SR", "601318", 2, StockData.find("601318", 2).zjcj, 300, new String[1]);

		JY_RZRQ_ZJHQActivity form = Robolectric.buildActivity(JY_RZRQ_ZJHQActivity.class).setup().get();
		// R.id.bw shows the holder text as soon as the form is built, before any code is entered.
		assertEquals("深A 0123456780", text(form, R.id.bw));
		((EditText) form.findViewById(R.id.jV)).setText("601318");
		// Typing the code starts a lookup, and R.id.jS fills with the owed quantity once the reply
		// arrives.
		TradeQueryTest.waitFor(() -> text(form, R.id.jS).length() > 0);
		assertEquals("300", text(form, R.id.jS));
		assertEquals(StockData.find("601318", 2).name, text(form, R.id.sD));

		((EditText) form.findViewById(R.id.jO)).setText("400");
		confirm(form, R.id.aT);
		TradeQueryTest.waitFor(() -> "还券数量超过应还数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还券数量超过应还数量", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.jO)).setText("100");
		confirm(form, R.id.aT);
		TradeQueryTest.waitFor(() -> RzrqData.sharesOwed("601318") < 300);
		assertEquals(200, RzrqData.sharesOwed("601318"));
	}
}
