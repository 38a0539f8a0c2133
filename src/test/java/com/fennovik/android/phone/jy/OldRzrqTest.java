package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_LoginActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_ZHCXActivity;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's margin (credit) trade screens against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** The older app's start (portal login, which gives the trade server); the credit account as it starts. */
	@Before
	public void started() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		AppContext.clearLogin();
	}

	/** The credit account logged in as the credit login leaves it. */
	static void creditLogin() {
		AppContext.Account c = AppContext.slot(2);
		c.account = "20001";
		c.accountType = "Z";
		c.sessionId = TradeData.login("20001", "111111", TradeData.CREDIT);
		c.loggedIn = true;
	}

	static JY_RZRQ_LoginActivity typeLogin(String password) {
		JY_RZRQ_LoginActivity login = Robolectric.buildActivity(JY_RZRQ_LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.fp)).setText("20001");
		((EditText) login.findViewById(R.id.gA)).setText(password);
		((EditText) login.findViewById(R.id.hm)).setText(((TextView) login.findViewById(R.id.sF)).getText());
		login.findViewById(R.id.cg).performClick();
		return login;
	}

	@Test
	public void creditLoginOpensTheCreditHome() throws Exception {
		JY_RZRQ_LoginActivity login = typeLogin("111111");
		TradeQueryTest.waitFor(() -> AppContext.isLoggedIn(2));

		assertTrue(AppContext.isLoggedIn(2));
		assertEquals(TradeData.accounts.get("20001"), TradeData.session(AppContext.getSessionId(2)));
		assertEquals("A123456780", AppContext.getHolderCodes(2)[1]);
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(JY_RZRQ_HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOrCaptchaStaysOnTheLogin() throws Exception {
		JY_RZRQ_LoginActivity login = typeLogin("000000");
		TradeQueryTest.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.isLoggedIn(2));

		((EditText) login.findViewById(R.id.gA)).setText("111111");
		((EditText) login.findViewById(R.id.hm)).setText("x");
		login.findViewById(R.id.cg).performClick();
		assertEquals(login.getString(R.string.aQ), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) login.findViewById(R.id.hm)).getText().toString());
		for (Intent i = Shadows.shadowOf(login).getNextStartedActivity(); i != null; i = Shadows.shadowOf(login).getNextStartedActivity()) {
			assertFalse(JY_RZRQ_HomeActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void homeRowsOpenTheirScreensWithTheTradeMode() throws Exception {
		creditLogin();
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.r);
		assertEquals(14, menu.getAdapter().getCount());

		menu.performItemClick(null, 10, 0);
		assertEquals(JY_RZRQ_ZHCXActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 2, 0);
		assertEquals(18, PrefsStore.getInt("JY_MM"));
	}
}
