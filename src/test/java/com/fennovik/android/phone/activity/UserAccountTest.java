/*
 * Exercises the user account flow of the older app. It registers from the login screen, is refused
 * once for a wrong verify code and once for a wrong password, then logs in and reads the name back
 * in the user centre. waitFor polls until KdsHost.quiet() holds and a condition is met, running
 * main-thread work between polls. StandInServer serves the whole class, and after each test
 * KdsHost.awaitReplies() lets pending replies finish.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.manager.UserManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The older app's user account: registration from the login screen, the verify-code check, login and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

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
	 * Polls for up to 1200 turns of 25 ms, about 30 seconds, running queued main-thread work on
	 * each turn. It stops early only when KdsHost.quiet() is true and done returns true. A timeout
	 * does not fail by itself, so each call is followed by an assertion on the same condition.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.call()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	@Test
	public void registerThenLoginWithVerifyCodeShowsTheUserCentre() throws Exception {
		InitActivityTest.startLoggedIn();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		TextView register = (TextView) login.findViewById(R.id.rH);
		// The register link is driven by a raw down and up touch pair rather than performClick.
		register.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		register.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRegistActivity.class.getName(), next.getComponent().getClassName());

		final UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class, next).setup().get();
		((EditText) regist.findViewById(R.id.dn)).setText("zhang");
		((EditText) regist.findViewById(R.id.do__2)).setText("pw2468");
		regist.findViewById(R.id.aJ).performClick();
		// An accepted registration finishes the register screen, and the test waits for that.
		waitFor(regist::isFinishing);
		assertTrue(regist.isFinishing());

		final Button shown = (Button) login.findViewById(R.id.bu);
		Button chosen = (Button) login.findViewById(R.id.bv);
		((EditText) login.findViewById(R.id.dn)).setText("zhang");
		((EditText) login.findViewById(R.id.do__2)).setText("wrong");
		// The chosen code is set to "0" while the password is wrong. The verify check refuses
		// first with a dialog and empties the chosen code, before any password check.
		chosen.setText("0");
		login.findViewById(R.id.aJ).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证码错误,请重新选择验证码", shadowOf(refused).getMessage().toString());
		assertEquals("", chosen.getText().toString());

		// Copying the shown code into the chosen button passes the verify check. The wrong
		// password then comes back as a toast, and the login screen stays open.
		chosen.setText(shown.getText());
		login.findViewById(R.id.aJ).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.do__2)).setText("pw2468");
		// With the registered password, the login succeeds and the login screen finishes.
		login.findViewById(R.id.aJ).performClick();
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());

		// The user centre is built without an intent, so the name it shows comes from state kept
		// by the login, the same state that UserManager.getUserName() returns.
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("zhang", ((TextView) centre.findViewById(R.id.rF)).getText().toString());
		assertEquals("zhang", UserManager.getUserName());
	}
}
