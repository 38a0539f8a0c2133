/*
 * Covers site selection reached from the start screen. The test lists the quote sites, runs their
 * speed test, and keeps the chosen site in AppConfig and ServerManager. A second test leaves the
 * tested list and shows it again before the speed test answers, then tests again. StandInServer
 * runs once for the class, and after each test KdsHost.awaitReplies() lets pending replies finish
 * so they do not reach the next test.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.net.server.ServerManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Site selection from the start screen: the portal's quote sites, their speed test and the choice kept. */
@RunWith(RobolectricTestRunner.class)
public class ServerSelectActivityTest {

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

	@Test
	public void testedSiteChosenAndKept() throws Exception {
		InitActivityTest.startLoggedIn();
		// InitActivity is only created, not started or resumed, and that is enough for its oa
		// button to start ServerSelectActivity.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).create().get();
		init.findViewById(R.id.oa).performClick();
		Intent select = shadowOf(init).getNextStartedActivity();
		assertEquals(ServerSelectActivity.class.getName(), select.getComponent().getClassName());

		ServerSelectActivity activity = Robolectric.buildActivity(ServerSelectActivity.class, select).setup().get();
		// The radio button id is built as 4 * 100 + 1, which is 401. The same 4 and 1 appear again
		// below as getServer(4) and localServerIndex 1.
		RadioButton second = (RadioButton) activity.findViewById(4 * 100 + 1);
		assertEquals("行情站点二", second.getText().toString());

		activity.findViewById(R.id.bS).performClick();
		// Idles the main looper and sleeps 25 ms per turn, up to 1200 turns, until KdsHost.quiet()
		// holds and the label has gained a timing suffix, for example 行情站点二(37ms).
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && second.getText().toString().endsWith("ms)")); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(second.getText().toString().matches("行情站点二\\(\\d+ms\\)"));

		second.performClick();
		activity.findViewById(R.id.bB).performClick();
		// Choosing the second site and pressing bB stores index 1, renames server 4 to that site
		// and closes the screen.
		assertEquals(1, AppConfig.localServerIndex);
		assertEquals("行情站点二", ServerManager.getInstance().getServer(4).getName());
		assertTrue(activity.isFinishing());
	}

	/** The speed test's answers come after the user has left the tested list and come back to it: the screen stays and tests again. */
	@Test
	public void speedTestAnswersAfterTheListIsShownAgain() throws Exception {
		InitActivityTest.startLoggedIn();
		ServerSelectActivity activity = Robolectric.buildActivity(ServerSelectActivity.class).setup().get();
		// bS starts a speed test. sM and sN then leave the tested list and show it again before
		// any answer has arrived.
		activity.findViewById(R.id.bS).performClick();
		activity.findViewById(R.id.sM).performClick();
		activity.findViewById(R.id.sN).performClick();
		RadioButton second = (RadioButton) activity.findViewById(4 * 100 + 1);
		KdsHost.awaitReplies();
		// Once every reply has been delivered, the label still has no timing, so answers from the
		// abandoned test never reached the list shown again.
		assertEquals("行情站点二", second.getText().toString());

		activity.findViewById(R.id.bS).performClick();
		// Unlike the first test, this loop only sleeps and never idles the main looper.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && second.getText().toString().endsWith("ms)")); i++) {
			Thread.sleep(25);
		}
		assertTrue(second.getText().toString().matches("行情站点二\\(\\d+ms\\)"));
	}
}
