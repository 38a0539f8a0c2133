/*
 * Drives the credit contract query screens under Robolectric against StandInServer, which runs
 * once for the whole class. Before each test, creditLoggedIn logs account 20001 in and places one
 * financed buy ("BR") of 1000 shares of 600000 and one short sale ("SR") of 500 shares of 000001,
 * so the open-contract list has two rows. A test opens the form, may pick a direction or status
 * through choose, and presses the query button through list. list then builds the list activity
 * itself, because Robolectric only records the started intent and does not run it.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZHCXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_HYCXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_HYCXListActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;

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

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The credit contracts (query menu 合约查询, 1241 -> 1242) against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqContractTest {

	/**
	 * Starts StandInServer once for the class; every login, order and query reply in these tests
	 * goes through it.
	 */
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
	 * Account 20001's record, fetched after the login so that tests can read its debt and pass it
	 * to RzrqData calls.
	 */
	TradeData.Account credit;

	/** The older app's start, the credit login, one financed buy and one short sale. */
	@Before
	public void creditLoggedIn() throws InterruptedException {
		// Stored before InitActivity is built, so its start-up reads this value.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Polls until InitActivity has asked to start its next screen, the sign that its start-up
		// is done; that next screen is never built.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Both data sets are reset after the start, so each test begins with the same account and
		// no contracts, whatever earlier tests left behind.
		TradeData.reset();
		RzrqData.reset();
		OldRzrqTest.creditLogin();
		credit = TradeData.accounts.get("20001");
		// A financed buy at the current price zjcj; the one-slot error array is never read
		// afterwards.
		RzrqData.order(credit, "BR", "600000", 2, StockData.find("600000", 2).zjcj, 1000, new String[1]);
		RzrqData.order(credit, "SR", "000001", 1, StockData.find("000001", 1).zjcj - 0.01, 500, new String[1]);
		// Empties PrefsStore's bundle, so the screens start without values left there by the
		// start-up, the orders or earlier tests.
		PrefsStore.bundle.clear();
	}

	/**
	 * Clicks a form button that opens a list dialog, then clicks the row at position item in the
	 * newest AlertDialog; item is a row position, not a view id.
	 */
	static void choose(Activity form, int button, int item) {
		form.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, item, 0);
	}

	/** The shown cell holding the text. */
	static TextView cell(View v, String text) {
		// Depth-first search: a TextView whose text matches returns itself, otherwise children are
		// searched in order and the first hit wins; null means no match, so a caller that uses the
		// result right away fails with a NullPointerException.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// Putting the instanceof check in the loop condition ends the loop at once for views that
		// are not groups, and no cast is ever tried on them.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = cell(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Presses the form's query button and checks that the list activity was the one started. It
	 * then builds a fresh list activity without that intent, so the list has to take its query
	 * from state outside the intent.
	 */
	MyJY_RZRQ_HYCXListActivity list(MyJY_RZRQ_HYCXActivity form) {
		form.findViewById(R.id.jy_rzrq_hycx_bt1).performClick();
		assertEquals(MyJY_RZRQ_HYCXListActivity.class.getName(),
				Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		return Robolectric.buildActivity(MyJY_RZRQ_HYCXListActivity.class).setup().get();
	}

	@Test
	public void queryMenuOpensTheFormAndTheListShowsOpenContracts() throws Exception {
		// Row 5 of the query menu must start the contract form.
		JY_RZRQ_ZHCXActivity menu = Robolectric.buildActivity(JY_RZRQ_ZHCXActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.r)).performItemClick(null, 5, 0);
		assertEquals(MyJY_RZRQ_HYCXActivity.class.getName(),
				Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Nothing is chosen on this form, so the list should show both contracts placed in setup.
		MyJY_RZRQ_HYCXListActivity all = list(Robolectric.buildActivity(MyJY_RZRQ_HYCXActivity.class).setup().get());
		TradeQueryTest.waitFor(() -> all.adapter.getCount() == 2);
		assertEquals(2, all.adapter.getCount());
		TextView name = cell(all.listView, RzrqData.contracts.get(0).name);
		// The unsigned shift by 24 bits keeps only the alpha byte of the colour, so 0xFF means the
		// name cell is drawn fully opaque.
		assertEquals(0xFF, name.getCurrentTextColor() >>> 24);
		assertEquals(View.GONE, all.findViewById(R.id.jy_rzrq_hycx_list_bt3).getVisibility());
	}

	@Test
	public void directionAndStatusSelectContractsAndTheirRepayButtons() throws Exception {
		MyJY_RZRQ_HYCXActivity form = Robolectric.buildActivity(MyJY_RZRQ_HYCXActivity.class).setup().get();
		// Item 1 of bt3's dialog; the checks below show it leaves one contract and shows buttons
		// bt3 and bt4 while hiding bt1.
		choose(form, R.id.jy_rzrq_hycx_bt3, 1);
		MyJY_RZRQ_HYCXListActivity financing = list(form);
		// Waits for bt3 to appear rather than for the row count, since the buttons only change
		// once the reply has been shown.
		TradeQueryTest.waitFor(() -> financing.findViewById(R.id.jy_rzrq_hycx_list_bt3).getVisibility() == View.VISIBLE);
		assertEquals(1, financing.adapter.getCount());
		assertEquals(View.VISIBLE, financing.findViewById(R.id.jy_rzrq_hycx_list_bt4).getVisibility());
		assertEquals(View.GONE, financing.findViewById(R.id.jy_rzrq_hycx_list_bt1).getVisibility());
		financing.findViewById(R.id.jy_rzrq_hycx_list_bt3).performClick();
		// Pressing bt3 stores trade mode 21, the mode that OldRzrqTest's repay pad labels 卖券还款.
		assertEquals(21, PrefsStore.getInt("JY_MM"));

		// Repays the whole debt in cash so that the financed contract closes; item 1 of bt2's
		// dialog then lists just that closed contract.
		RzrqData.repayCash(credit, credit.debt, new String[1]);
		MyJY_RZRQ_HYCXActivity again = Robolectric.buildActivity(MyJY_RZRQ_HYCXActivity.class).setup().get();
		choose(again, R.id.jy_rzrq_hycx_bt2, 1);
		MyJY_RZRQ_HYCXListActivity closed = list(again);
		TradeQueryTest.waitFor(() -> closed.adapter.getCount() == 1);
		assertEquals(1, closed.adapter.getCount());
		assertEquals(View.GONE, closed.findViewById(R.id.jy_rzrq_list_ll).getVisibility());
	}
}
