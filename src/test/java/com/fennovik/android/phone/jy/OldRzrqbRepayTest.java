/*
 * Exercises the buy-to-repay order pad for credit account 20001: a short sale creates shares owed,
 * and buying back through the pad must lower that amount but refuse any quantity above it. The pad
 * reads its mode and stock from PrefsStore (JY_MM, HQ_STOCKCODE) when it is built, so both are
 * written first. buyToRepay fills in the price and quantity, presses the order button and accepts
 * the confirmation dialog.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_MQHQActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;

/** The older app's buy-to-repay pad (JY_RZRQ_MQHQ, 1254) against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqbRepayTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void loggedIn() throws InterruptedException {
		new OldRzrqTest().started();
		OldRzrqTest.creditLogin();
	}

	static void buyToRepay(JY_RZRQ_MQHQActivity pad, String price, String qty) {
		((EditText) pad.findViewById(R.id.halfscreenmakeorder_etV_price)).setText(price);
		((EditText) pad.findViewById(R.id.halfscreenmakeorder_etV_weight)).setText(qty);
		// The order button must raise a confirmation dialog; without one, getLatestAlertDialog
		// returns null and the next call throws.
		pad.findViewById(R.id.halfscreenmakeorder_bottom_btn_foryizhifangshi).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	@Test
	public void buyToRepayReturnsSharesButNotMoreThanOwed() throws Exception {
		double price = StockData.find("600000", 2).zjcj;
		// Shorting 500 shares of 600000 caps the buy-back, so 600 is refused and 300 leaves 200
		// owed.
		RzrqData.order(TradeData.accounts.get("20001"), "SR", "600000", 2, price, 500, new String[1]);
		PrefsStore.putInt("JY_MM", 20);
		PrefsStore.putString("HQ_STOCKCODE", "600000");
		JY_RZRQ_MQHQActivity pad = Robolectric.buildActivity(JY_RZRQ_MQHQActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> OldRzrqTest.text(pad, R.id.halfscreenmakeorder_tV_stayvalue).length() > 0);
		assertEquals("买券还券", OldRzrqTest.text(pad, R.id.po));
		// The first quote level shows one cent above the last price, for example 10.34 when the
		// price is 10.33.
		assertEquals(String.format("%.2f", price + 0.01), OldRzrqTest.text(pad, R.id.kehuduan_xingqing_price_tv_0));

		buyToRepay(pad, String.format("%.2f", price), "600");
		TradeQueryTest.waitFor(() -> "还券数量超过应还数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还券数量超过应还数量", ShadowToast.getTextOfLatestToast());

		// Enters the code again through the picker dialog, whose edit field is the first child of
		// its custom view, then waits for the reloaded quote before placing the valid order.
		pad.findViewById(R.id.halfscreenmakeorder_stktruespeed_etstkcode).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((FrameLayout) picker.findViewById(android.R.id.custom)).getChildAt(0)).setText("600000");
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeQueryTest.waitFor(() -> OldRzrqTest.text(pad, R.id.halfscreenmakeorder_tV_stayvalue).length() > 0);
		buyToRepay(pad, String.format("%.2f", price), "300");
		// The repayment is answered asynchronously, so the test waits for the owed count to fall
		// before checking it exactly.
		TradeQueryTest.waitFor(() -> RzrqData.sharesOwed("600000") < 500);
		assertEquals(200, RzrqData.sharesOwed("600000"));
	}
}
