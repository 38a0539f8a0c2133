/*
 * Checks that the installed screen manager is KMyActivityMgr and that, once the login is cleared,
 * building JYListHomeActivity starts MyJYLoginActivity. The test then fills that login screen for
 * account 10001 and waits until AppContext reports a login and the screen has started something
 * new. There is no per-test setup method; initialisation and clearing the login happen inline
 * before the trade home is built.
 */
package com.fennovik.android.phone.jy.zrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.KMyActivityMgr;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.MyJYLoginActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The app's own screen manager (KMyActivityMgr): its overrides route an index to the app's My* screen. */
@RunWith(RobolectricTestRunner.class)
public class ZrtqActivityMgrTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loggedOutTradeHomeOpensTheAppsOwnTradeLogin() throws Exception {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		AppContext.clearLogin();
		// GO is set to 0 in PrefsStore.data before the trade home is built.
		PrefsStore.data.putInt("GO", 0);
		// The singleton must be the app's own manager, since its overrides are what send the index
		// to a My* screen.
		assertTrue(KActivityMgr.getInstance() instanceof KMyActivityMgr);

		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(MyJYLoginActivity.class.getName(), next.getComponent().getClassName());

		// The login screen is built with the intent the trade home produced, so it receives the
		// same extras.
		MyJYLoginActivity login = Robolectric.buildActivity(MyJYLoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.fp)).setText("10001");
		((EditText) login.findViewById(R.id.gA)).setText("111111");
		((EditText) login.findViewById(R.id.hm)).setText(((TextView) login.findViewById(R.id.sF)).getText());
		// peekNextStartedActivity does not consume, so the intent pending before submit is kept to
		// detect a new start by identity afterwards.
		Intent before = Shadows.shadowOf(login).peekNextStartedActivity();
		login.findViewById(R.id.cg).performClick();
		waitFor(() -> AppContext.isLoggedIn() && Shadows.shadowOf(login).peekNextStartedActivity() != before);
		// The display name must be the one the server returns for 10001, showing the login
		// completed with that account's data.
		assertEquals("张三", AppContext.getDisplayName());
	}
}
