/*
 * Robolectric tests of JYLoginActivity against account 10001 in TradeData. fill builds the form
 * and types an account, a password and either the check code the screen shows or that code with an
 * "x" in front; each test then clicks cg and checks AppContext, toasts and started intents. Before
 * each test InitActivity has started its next screen, the login is cleared and GO is 0.
 * TradeHomeTest also calls fill to log in.
 */
package com.fennovik.android.phone.jy;

import static com.fennovik.android.phone.jy.TradeQueryTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.JYLoginActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's trade login (JYLoginActivity, 1001) against the stand-in's ordinary account 10001/111111. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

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
	public void oldAppStarted() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Cleared after InitActivity's start-up, so every test begins logged out.
		AppContext.clearLogin();
		PrefsStore.data.putInt("GO", 0);
	}

	public static JYLoginActivity fill(String account, String password, boolean rightCode) {
		JYLoginActivity login = Robolectric.buildActivity(JYLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.fp)).setText(account);
		((EditText) login.findViewById(R.id.gA)).setText(password);
		// The right-code case types back the text of sF; the wrong case puts "x" in front, so it
		// differs from the shown code whatever that code is.
		String code = ((TextView) login.findViewById(R.id.sF)).getText().toString();
		((EditText) login.findViewById(R.id.hm)).setText(rightCode ? code : "x" + code);
		return login;
	}

	@Test
	public void loginOpensTheTradeHomeWithTheAccountsSession() throws Exception {
		JYLoginActivity login = fill("10001", "111111", true);
		// The intent waiting before the click is kept so the wait can tell a new start from an
		// older one; the comparison is by reference.
		Intent before = Shadows.shadowOf(login).peekNextStartedActivity();
		login.findViewById(R.id.cg).performClick();
		waitFor(() -> AppContext.isLoggedIn() && Shadows.shadowOf(login).peekNextStartedActivity() != before);

		assertTrue(AppContext.isLoggedIn());
		assertEquals("张三", AppContext.getDisplayName());
		TradeData.Account account = TradeData.accounts.get("10001");
		// Holder codes must equal the account's holders in the map's value order, and the session
		// id must lead back to the same TradeData account.
		assertArrayEquals(account.holders.values().toArray(new String[0]), AppContext.getHolderCodes());
		assertEquals(account, TradeData.session(AppContext.getSessionId()));
		assertEquals(JYListHomeActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOrCodeIsRefused() throws Exception {
		JYLoginActivity login = fill("10001", "000000", true);
		login.findViewById(R.id.cg).performClick();
		// The wrong password gives its toast only after the reply, hence the wait; the wrong code
		// is checked straight after the click with no wait, and its field hm must be empty again.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.isLoggedIn());

		JYLoginActivity again = fill("10001", "111111", false);
		again.findViewById(R.id.cg).performClick();
		assertFalse(AppContext.isLoggedIn());
		assertEquals("", ((TextView) again.findViewById(R.id.hm)).getText().toString());
	}
}
