/*
 * Checks the credit query screens, each a JYQueryActivity whose reply rows land in contentArray,
 * against account 20001 after bank, credit and new-share data are reset for each test. open builds
 * a screen and waits for its first rows, and row finds the row whose column 1 holds a given code.
 * Screens that query only on a button press are built directly, clicked, then waited on. Expected
 * values come from the same server-side data objects the replies are built from, so they follow
 * whatever prices and positions that data holds.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_BDZQCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_CCCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_DBPZQCXCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_RQQYCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_EDCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_XGPHActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZCFZCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZCCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZJLSActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZQCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZZCXActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.BankData;
import standin.data.StockData;
import standin.trade.NewShareData;
import standin.trade.RzrqData;
import standin.trade.RzrqbData;
import standin.trade.TradeData;

/** The older app's credit query screens against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqbQueryTest {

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
		// Resets bank, lending-pool and new-share data after OldRzrqTest's start-up and before
		// login, so transfers, short sales and subscriptions from other tests do not appear in the
		// rows checked here.
		new OldRzrqTest().started();
		BankData.reset();
		RzrqbData.reset();
		NewShareData.reset();
		OldRzrqTest.creditLogin();
	}

	static <T extends JYQueryActivity> T open(Class<T> screen) throws InterruptedException {
		T a = Robolectric.buildActivity(screen).setup().get();
		// A screen counts as loaded once its first query reply has put at least one row into
		// contentArray.
		TradeQueryTest.waitFor(() -> a.contentArray.length > 0);
		return a;
	}

	static String[] row(JYQueryActivity a, String code) {
		// Column 1 of each row is compared with the code, and the first match wins, so a
		// duplicated code yields its earliest row.
		for (String[] r : a.contentArray) {
			if (r[1].equals(code)) {
				return r;
			}
		}
		// Throws with the code in the message rather than returning null, so an absent row shows
		// up clearly as a test failure.
		throw new AssertionError(code + " not listed");
	}

	@Test
	public void underlyingSecuritiesOpenTheFinancedBuyWithTheSelectedCode() throws Exception {
		JY_RZRQ_BDZQCXActivity list = open(JY_RZRQ_BDZQCXActivity.class);
		assertEquals("100%", row(list, "600000")[2]);
		// Selects the first list row and presses R.id.aU; the screen must store 18 under JY_MM and
		// that row's code under HQ_STOCKCODE, then start a class whose name ends in
		// JY_RZRQ_TradeActivity.
		TradeQueryTest.listIn(list.findViewById(R.id.od)).performItemClick(null, 0, 0);
		list.findViewById(R.id.aU).performClick();

		assertEquals(18, PrefsStore.getInt("JY_MM"));
		assertEquals(list.contentArray[0][1], PrefsStore.getString("HQ_STOCKCODE"));
		assertTrue(Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith("JY_RZRQ_TradeActivity"));
	}

	@Test
	public void collateralSecuritiesShowTheirConversionRatio() throws Exception {
		// Column 2 of the 601318 row holds the ratio as a percentage string.
		assertEquals("70%", row(open(JY_RZRQ_DBPZQCXCXActivity.class), "601318")[2]);
	}

	@Test
	public void aShortSaleLowersWhatMayBeSoldShort() throws Exception {
		String[] error = new String[1];
		// A 500-share short sale of 600000 must lower the lendable amount in column 2 from
		// RzrqbData.LENDING_POOL by exactly 500.
		RzrqData.order(TradeData.accounts.get("20001"), "SR", "600000", 2, StockData.find("600000", 2).zjcj, 500, error);
		assertEquals(String.valueOf(RzrqbData.LENDING_POOL - 500), row(open(JY_RZRQ_RQQYCXActivity.class), "600000")[2]);
	}

	@Test
	public void positionsAndAssetsShowTheCreditAccount() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		TradeData.Position held = credit.position("601318");
		// The position row's column 2 must equal the quantity held on the server; the asset row
		// puts cash in column 2 and market value in column 4, both to two decimals.
		assertEquals(String.valueOf(held.qty), row(open(JY_RZRQ_CCCXActivity.class), "601318")[2]);

		JY_RZRQ_ZCCXActivity assets = open(JY_RZRQ_ZCCXActivity.class);
		assertEquals(String.format("%.2f", credit.cash), assets.contentArray[0][2]);
		assertEquals(String.format("%.2f", credit.marketValue()), assets.contentArray[0][4]);
	}

	@Test
	public void fundFlowListsTheCreditDeals() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		double price = StockData.find("600000", 2).zjcj;
		String[] error = new String[1];
		// One BD order of 100 shares should give a single flow row: column 2 holds the negative
		// outlay (-1033.00 at 10.33) and column 3 the cash left afterwards.
		RzrqData.order(credit, "BD", "600000", 2, price, 100, error);
		JY_RZRQ_ZJLSActivity flow = Robolectric.buildActivity(JY_RZRQ_ZJLSActivity.class).setup().get();
		// The flow screen queries only when its title right button is pressed, so the wait starts
		// after the click.
		flow.titleRightButton.performClick();
		TradeQueryTest.waitFor(() -> flow.contentArray.length > 0);

		assertTrue(flow.findViewById(R.id.ou).isShown());
		assertEquals(1, flow.contentArray.length);
		assertEquals(String.format("%.2f", -100 * price), flow.contentArray[0][2]);
		assertEquals(String.format("%.2f", credit.cash), flow.contentArray[0][3]);
	}

	@Test
	public void securitiesQueryListsTheCreditAllotmentsInPlaceOfItsDateForm() throws Exception {
		// One subscription for account 20001 gives the allotment query a single row; R.id.tc runs
		// the query, and the title button afterwards brings R.id.tc back into view.
		NewShareData.subscribe("20001", "732777", "新股甲", 2, 5000);
		JY_RZRQ_ZQCXActivity query = Robolectric.buildActivity(JY_RZRQ_ZQCXActivity.class).setup().get();
		query.findViewById(R.id.tc).performClick();
		TradeQueryTest.waitFor(() -> query.contentArray.length > 0);

		assertTrue(query.findViewById(R.id.oq).isShown());
		assertEquals("732777", query.contentArray[0][2]);
		// stateArray holds a colour for each cell, and the first cell is expected in black.
		assertEquals(Color.BLACK, query.stateArray[0][0]);
		query.titleRightButton.performClick();
		assertTrue(query.findViewById(R.id.tc).isShown());
	}

	@Test
	public void transferQueryListsTheCreditTransfers() throws Exception {
		// A 500 transfer through BankData gives the transfer list one row, with the amount in
		// column 4 and its direction label in column 3.
		BankData.transfer(TradeData.accounts.get("20001"), "1", "1234", 500, true, new String[1]);
		JY_RZRQ_ZZCXActivity transfers = Robolectric.buildActivity(JY_RZRQ_ZZCXActivity.class).setup().get();
		transfers.findViewById(R.id.cE).performClick();
		TradeQueryTest.waitFor(() -> transfers.contentArray.length > 0);
		assertEquals("500.00", transfers.contentArray[0][4]);
		assertEquals("银行转证券", transfers.contentArray[0][3]);
	}

	@Test
	public void assetsAndLiabilitiesListTheFinancingDebt() throws Exception {
		TradeData.Account credit = TradeData.accounts.get("20001");
		// After a financed buy, the asset-liability row must hold the currency label in column 0,
		// the debt in column 10 and RzrqData.availableMargin in column 3.
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 1000, new String[1]);
		JY_RZRQ_ZCFZCXActivity list = open(JY_RZRQ_ZCFZCXActivity.class);
		assertEquals("人民币", list.contentArray[0][0]);
		assertEquals(String.format("%.2f", credit.debt), list.contentArray[0][10]);
		assertEquals(String.format("%.2f", RzrqData.availableMargin(credit)), list.contentArray[0][3]);
	}

	@Test
	public void allotmentAndQuotaAreTheCreditAccounts() throws Exception {
		// Logs ordinary account 10001 into slot 1 next to the credit login; row 1 of the quota
		// screen must still show a holder code and the quota of credit account 20001.
		AppContext.Account ordinary = AppContext.slot(1);
		ordinary.account = "10001";
		ordinary.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		JY_RZRQ_EDCXActivity quota = open(JY_RZRQ_EDCXActivity.class);
		assertEquals("A123456780", quota.contentArray[1][1]);
		assertEquals(String.valueOf(NewShareData.quota(TradeData.accounts.get("20001"), 2)), quota.contentArray[1][2]);

		NewShareData.subscribe("20001", "732777", "新股甲", 2, 5000);
		// This screen is also resumed, and its result layout becomes visible only after the query
		// answers; the single subscription should produce exactly one allotment row.
		JY_RZRQ_XGPHActivity allotments = Robolectric.buildActivity(JY_RZRQ_XGPHActivity.class).setup().resume().get();
		allotments.findViewById(R.id.xgph_query_button).performClick();
		TradeQueryTest.waitFor(() -> allotments.findViewById(R.id.xgph_result_layout).getVisibility() == View.VISIBLE);
		assertEquals(1, allotments.contentArray.length);
		assertEquals(Color.BLACK, allotments.stateArray[0][0]);
	}
}
