package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.activity.IACTHomeActivity;
import com.fennovik.android.phone.jy.TradeLoginTest;
import com.fennovik.android.phone.jy.activity.JYLoginActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.wo.android.util.IACTAccounts;
import standin.StandInServer;
import standin.trade.TradeData;

/** Service and interaction (5103) after a trade login: the hotline centre opens at once, the chat after the interaction login with the trade session. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsServiceInteractTest {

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
	 * Polls up to 1200 times at 25 ms, about 30 seconds, and returns the next activity started
	 * from the given one, or null when none appears in time.
	 */
	static Intent next(Activity from) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			boolean quiet = KdsHost.quiet();
			// The started-activity queue is read only when KdsHost reports quiet, so the loop lets
			// server replies settle before taking the activity they start.
			Intent next = quiet ? shadowOf(from).getNextStartedActivity() : null;
			if (next != null) {
				return next;
			}
			Thread.sleep(25);
		}
		return null;
	}

	@Test
	public void tradeLoginAskedForTheServiceMenuLogsIntoTheChatAndOpensIt() throws Exception {
		TradeData.reset();
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waiting for the init activity's first start lets its startup work finish before the
		// login state is cleared.
		next(init);
		AppContext.clearLogin();
		PrefsStore.data.putInt("GO", 5103);
		JYLoginActivity login = TradeLoginTest.fill("10001", "111111", true);
		login.findViewById(R.id.cg).performClick();

		Intent service = next(login);
		assertEquals(FWHDHomeActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(TradeData.accounts.get("10001"), TradeData.session(AppContext.getAccountKey(1)));
	}

	@Test
	public void menuOpensTheCallCentreAndLogsTheTradeCustomerIntoTheChat() throws Exception {
		TradeData.reset();
		FWHDHomeActivity page = (FWHDHomeActivity) OldInfoPagesTest.open(5103, FWHDHomeActivity.class);
		AppContext.setAccount("10001", "111111");
		AppContext.slot(1).sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		ListView list = (ListView) page.findViewById(R.id.hX);
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		assertEquals(CallCenterHomeActivity.class.getName(), next(page).getComponent().getClassName());

		// Marking the interaction side logged out makes the second row go through the interaction
		// login, which must fill the chat customer id and the online agent list.
		IACTManager.getInstance().setLogin(false);
		list.performItemClick(null, 1, 1);
		Intent chat = next(page);
		assertEquals(IACTHomeActivity.class.getName(), chat.getComponent().getClassName());
		// The KH prefix with 10001 shows that the chat customer id is built from the trade account
		// set above.
		assertEquals("KH10001", IACTAccounts.sIactKHID);
		assertTrue(IACTAccounts.sAgentID_online_s.length > 0);
	}
}
