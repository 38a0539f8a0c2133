/*
 * Sets OldFrameData.loginType to 1 so the start that InitActivityTest.startLoggedIn runs against
 * StandInServer opens MobileLoginActivity instead of the main tabs. One test walks the whole form:
 * a short number refused with a toast, an SMS password asked for, then login with remember on and
 * auto-login off, and a new screen that comes back filled in. The other test seeds the stored
 * name, password and both flags, logs in again and checks they stay. The @After method waits for
 * replies and resets loginType to 0, since that static field is shared by every test.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.login.MobileLoginActivity;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.common.android.base.prefs.SharedPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.OldFrameData;

/** The phone login the start opens when the portal asks for it: phone check, SMS password, remember without auto-login. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@After
	public void restoreLoginType() throws Exception {
		KdsHost.awaitReplies();
		OldFrameData.loginType = 0;
	}

	@Test
	public void smsPasswordThenLoginRemembersThePassword() throws Exception {
		OldFrameData.loginType = 1;
		Intent next = InitActivityTest.startLoggedIn();
		assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
		final MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();
		assertEquals("用户登录", ((TextView) login.findViewById(R.id.rC)).getText().toString());

		EditText phone = (EditText) login.findViewById(R.id.hl);
		// A ten-digit number. Pressing login with it must show the toast text held in R.string.cS.
		phone.setText("1391234567");
		login.findViewById(R.id.aJ).performClick();
		assertEquals(login.getString(R.string.cS), ShadowToast.getTextOfLatestToast());

		phone.setText("13912345678");
		// The eleven-digit number goes out with bk. The toast naming it only appears after the
		// reply, so waitFor polls for its opening words.
		login.findViewById(R.id.bk).performClick();
		UserAccountTest.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录密码已通过短信发送"));
		assertEquals("登录密码已通过短信发送到13912345678", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.gA)).setText(OldFrameData.users.get("13912345678"));
		// The password typed is the one OldFrameData.users holds for this number. Auto-login
		// starts checked; the test sets remember and clears auto-login, and these show up below as
		// USER_LOGIN_FLAG_KEY 2 and USER_LOGIN_AUTOLOGFLAG_KEY -1.
		CheckBox auto = (CheckBox) login.findViewById(R.id.nZ), remember = (CheckBox) login.findViewById(R.id.nY);
		assertTrue(auto.isChecked());
		remember.setChecked(true);
		auto.setChecked(false);
		login.findViewById(R.id.aJ).performClick();
		Intent main = InitActivityTest.nextStarted(login);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("13912345678", UserManager.getUserName());
		assertEquals("2", SharedPrefs.get("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "1"));
		assertEquals("-1", SharedPrefs.get("USER_LOGIN_AUTOLOGFLAG_VEL", "USER_LOGIN_AUTOLOGFLAG_KEY", "1"));

		// A new login screen built with no intent must read the stored number and password back
		// and leave auto-login unchecked.
		MobileLoginActivity again = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
		assertEquals("13912345678", ((EditText) again.findViewById(R.id.hl)).getText().toString());
		assertEquals(OldFrameData.users.get("13912345678"), ((EditText) again.findViewById(R.id.gA)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.nZ)).isChecked());
	}

	/** A password kept by an earlier login (remember without auto-login) stays kept when the user logs in again. */
	@Test
	public void rememberedPasswordStaysKeptAtTheNextLogin() throws Exception {
		// The seeded values match what the first test leaves behind: name and password under
		// user_data, flag 2 and auto-login flag -1. The number is added to OldFrameData.users so
		// the login can find its password.
		OldFrameData.loginType = 1;
		String password = "246810";
		OldFrameData.users.put("13900000001", password);
		SharedPrefs.put("user_data", "key_name", "13900000001");
		SharedPrefs.put("user_data", "key_pwd", password);
		SharedPrefs.put("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "2");
		SharedPrefs.put("USER_LOGIN_AUTOLOGFLAG_VEL", "USER_LOGIN_AUTOLOGFLAG_KEY", "-1");
		Intent next = InitActivityTest.startLoggedIn();
		assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
		MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();
		assertEquals(password, ((EditText) login.findViewById(R.id.gA)).getText().toString());

		// Login is pressed with only the filled-in password; afterwards key_pwd and the remember
		// flag must still hold their values.
		login.findViewById(R.id.aJ).performClick();
		assertEquals(MainTabActivity.class.getName(), InitActivityTest.nextStarted(login).getComponent().getClassName());
		assertEquals(password, SharedPrefs.get("user_data", "key_pwd", ""));
		assertEquals("2", SharedPrefs.get("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "1"));
	}
}
