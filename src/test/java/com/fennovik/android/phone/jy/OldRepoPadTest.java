/*
 * Tests the bond-repo order pad JYZQHG_ZHGActivity under Robolectric against StandInServer, with
 * account 10001 logged in by hand before each test. The server starts once for the class. The
 * @Before step waits for InitActivity to hand over to its next screen, resets TradeData and
 * RepoData, and fills AppContext slot 1 with a fresh session. The single test places two orders
 * and checks that only the one within the standard bonds reaches RepoData.exchangeRepos and the
 * account's cash.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYZQHG_ZHGActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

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

import standin.StandInServer;
import standin.trade.RepoData;
import standin.trade.TradeData;

/** The older app's bond-repo order pad (repo, financing) against the stand-in's account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRepoPadTest {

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
		// Stored before InitActivity is built, so that activity's setup already sees the value.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Polls until InitActivity has launched a following screen; peek leaves that launch queued
		// rather than consuming it.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// The reset comes before the login below, so the session id that login returns belongs to
		// the freshly reset data.
		TradeData.reset();
		RepoData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
	}

	/** A repo is financed only up to the pledged standard bonds; an accepted one is booked and pays the cash in. */
	@Test
	public void repoOrderIsBookedWithinTheStandardBonds() throws Exception {
		// Cash and repo count are captured before any order, so the final asserts measure only
		// what this test's orders changed.
		TradeData.Account account = TradeData.accounts.get("10001");
		double cash = account.cash;
		int repos = RepoData.exchangeRepos.size();
		for (String wanted : new String[] { "1000", "20" }) {
			// The prefs are written again each round because every round builds a new pad, and
			// each pad must open on code 204001.
			PrefsStore.putInt("JY_ZQHG", 301);
			PrefsStore.putString("HQ_STOCKCODE", "204001");
			PrefsStore.putString("HQ_STOCKNAME", "GC001");
			JYZQHG_ZHGActivity pad = Robolectric.buildActivity(JYZQHG_ZHGActivity.class).setup().get();
			EditText price = (EditText) pad.findViewById(R.id.s);
			// Waits until the price field holds a value starting with "2.", so the order is not
			// placed before the quote reply has filled it.
			TradeQueryTest.waitFor(() -> price.getText().toString().startsWith("2."));
			((EditText) pad.findViewById(R.id.gy)).setText(wanted);
			pad.findViewById(R.id.aT).performClick();
			// Accepts the confirmation dialog that the click above opened; this sends the order.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Only the 1000 round is refused. Waiting for its toast keeps that reply from landing
			// during the round for 20.
			if (wanted.equals("1000")) {
				TradeQueryTest.waitFor(() -> ShadowToast.showedToast("可用标准券不足"));
			}
		}
		// Booking arrives asynchronously. Index repos, the old size, is the first entry the
		// accepted order adds.
		TradeQueryTest.waitFor(() -> RepoData.exchangeRepos.size() > repos);
		// Only the order for 20 is booked, so the whole rise of 2000 in cash comes from that one
		// order.
		assertEquals(cash + 2000, account.cash, 0.001);
		assertEquals("融资回购", RepoData.exchangeRepos.get(repos)[3]);
	}
}
