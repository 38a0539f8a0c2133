/*
 * Starts the app from its launcher against StandInServer and runs until the main frame appears,
 * then keeps running the host until a delayed result shows up. One test waits for the notice
 * dialog and checks that it shows only notices still in force, and that confirming it stores the
 * day's date. The other waits until the keyboard code table holds the newly listed codes. The
 * server starts once for the class, and KdsHost.awaitReplies runs after each test so that replies
 * still in flight finish inside the test that asked for them.
 */
package kds.szkingdom.modemain.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.android.phone.keyboardelf.KeyboardElfDBUtil;
import com.fennovik.android.phone.widget.DGZQNoticeDialog;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** What the main frame does a few seconds after the launcher opens it: the day's notices, the code table refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameStartTest {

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

	private static void startToMainFrame() throws Exception {
		KdsHost.launchLauncher();
		// runUntil returns the main activity, or null if it does not appear within the limit it is
		// given.
		assertNotNull(KdsHost.runUntil(UserMainActivity.class, 20000));
	}

	/**
	 * Collects the text of visible TextViews depth-first, so text in hidden views is left out.
	 */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void initNoticesStillValidShowOnceADay() throws Exception {
		startToMainFrame();
		// Polls the host for at most 100 rounds, stopping as soon as the latest dialog is the
		// notice dialog.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof DGZQNoticeDialog); i++) {
			KdsHost.run(100);
		}
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof DGZQNoticeDialog);
		List<String> shown = new ArrayList<String>();
		texts(notice.getWindow().getDecorView(), shown);
		String text = String.join("\n", shown);
		assertTrue(text, text.contains("系统升级公告") && text.contains("本周六22:00至次日6:00系统升级"));
		// The expired notice must be missing from everything the dialog shows.
		assertFalse("an expired notice is left out", text.contains("国庆休市安排"));

		// find returns the first depth-first match, so this taps the first view labelled 确定.
		find(notice.getWindow().getDecorView(), "确定").performClick();
		assertFalse(notice.isShowing());
		// Confirming stores today's date as yyyyMMdd under keyGGDate in user_data.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), SharedPreferenceUtils.getPreference("user_data", "keyGGDate", ""));
	}

	private static View find(View v, String text) {
		// contentEquals compares the CharSequence directly, so a styled label matches on its plain
		// characters.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void codeTableRefreshAddsTheNewListings() throws Exception {
		startToMainFrame();
		KeyboardElfDBUtil codes = new KeyboardElfDBUtil(RuntimeEnvironment.getApplication());
		try {
			// Polls for at most 100 rounds, until the code table refresh has stored 430047.
			for (int i = 0; i < 100 && codes.searchMarketId("430047").isEmpty(); i++) {
				KdsHost.run(100);
			}
			// searchMarketId returns a list; both new codes must map to a single entry, 3.
			assertEquals("[3]", codes.searchMarketId("430047").toString());
			assertEquals("[3]", codes.searchMarketId("830799").toString());
		} finally {
			// Closes the database handle even when an assertion fails.
			codes.close();
		}
	}
}
