/*
 * Drives the settings screen in Robolectric after InitActivityTest.startLoggedIn(). One test picks
 * a quote refresh interval from a list dialog and asks for the latest version. The other opens the
 * super-user screen from settings and changes the quote server address. StandInServer runs once
 * for the whole class, and after each test KdsHost.awaitReplies() lets pending replies finish so
 * they do not reach the next test.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.common.net.server.ServerManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Settings after the start's login: a refresh interval chosen, the version query, and the super-user server addresses. */
@RunWith(RobolectricTestRunner.class)
public class SHEZHIActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test in the class. It starts before the first test and stops
		// after the last.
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
	public void refreshIntervalAndVersionQuery() throws Exception {
		InitActivityTest.startLoggedIn();
		SHEZHIActivity activity = Robolectric.buildActivity(SHEZHIActivity.class).setup().get();

		activity.findViewById(R.id.me).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 is the second entry of the interval list. Once the positive button is
		// pressed, the refresh interval reads 5000 and the rm label shows aD.1.
		choice.getListView().performItemClick(null, 1, 1);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so that the choice is applied before it is read back.
		ShadowLooper.idleMainLooper();
		assertEquals(5000, AdviserUtil.getInstance().getQuoteRefreshInterval(false));
		assertEquals("aD.1", ((TextView) activity.findViewById(R.id.rm)).getText().toString());

		activity.findViewById(R.id.mh).performClick();
		AlertDialog version = null;
		// Polls up to 1200 times, 25 ms apart, which is about 30 seconds, until a dialog other
		// than the interval dialog appears. The latest dialog is read only while KdsHost.quiet()
		// holds; otherwise version is reset to null. If no new dialog shows, the message assertion
		// fails.
		for (int i = 0; i < 1200 && (version == null || version == choice); i++) {
			version = KdsHost.quiet() ? ShadowAlertDialog.getLatestAlertDialog() : null;
			Thread.sleep(25);
		}
		assertTrue(shadowOf(version).getMessage().toString().contains("最新版本：1.0"));
	}

	@Test
	public void superUserChangesTheQuoteServer() throws Exception {
		InitActivityTest.startLoggedIn();
		SHEZHIActivity settings = Robolectric.buildActivity(SHEZHIActivity.class).setup().get();
		settings.findViewById(R.id.mi).performClick();
		Intent admin = shadowOf(settings).getNextStartedActivity();
		assertEquals(SuperUserAdminActivity.class.getName(), admin.getComponent().getClassName());

		SuperUserAdminActivity activity = Robolectric.buildActivity(SuperUserAdminActivity.class, admin).setup().get();
		EditText quote = (EditText) activity.findViewById(R.id.hD);
		// The admin screen's quote field starts out with the current quote address.
		assertEquals("127.0.0.1:18600", quote.getText().toString());
		quote.setText("127.0.0.1:18601");
		activity.findViewById(R.id.aT).performClick();
		assertEquals("http://127.0.0.1:18601", ServerManager.getInstance().getServer(2).getUrl());
		assertTrue(activity.isFinishing());
	}
}
