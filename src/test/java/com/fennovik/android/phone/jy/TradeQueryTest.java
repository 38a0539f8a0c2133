package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fennovik.android.phone.jy.activity.JYCCCXActivity;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's trade queries against the stand-in's trade account 10001. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** The older app's start (portal login, which gives the trade server), then the trade session of 10001. */
	@Before
	public void loggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> org.robolectric.Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void positionsShowTheAccountsHoldings() throws Exception {
		JYCCCXActivity activity = Robolectric.buildActivity(JYCCCXActivity.class).setup().get();
		waitFor(() -> activity.resultAdapter.getCount() > 0);

		TradeData.Account account = TradeData.accounts.get("10001");
		assertEquals(account.positions.size(), activity.resultAdapter.getCount());
		TradeData.Position first = account.positions.get(0);
		assertArrayEquals(new String[] { first.name, first.code, String.valueOf(first.qty), String.valueOf(first.available) },
				java.util.Arrays.copyOf(activity.contentArray[0], 4));
	}
}
