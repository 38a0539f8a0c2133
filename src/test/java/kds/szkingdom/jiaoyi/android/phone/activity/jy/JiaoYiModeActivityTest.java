/*
 * Opens the trade sub-page activity on the index page and checks what each switchWebView direction
 * does. Direction 0 loads in place and clears history, 1 pushes a fragment, and 2 loads in place
 * and broadcasts a home reset to the index page. Direction -1 pops and broadcasts
 * KDS_PREVIOUS_REFRESH, and -100 broadcasts a reset and finishes the activity after a delay. The
 * second test makes the same calls from a thread named JavaBridge. The recording shadow throws
 * when loadUrl runs off the main looper, so that test passes only if the app moves its loads onto
 * the main thread.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.lastBroadcast;
import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennovik.android.phone.timer.JYTimer;

/** Trade sub-pages: each page direction the page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradePages.RecordingWebView.class)
public class JiaoYiModeActivityTest {
	private static final String VIEW = "file:///android_asset/kds519/view/";
	/**
	 * Set once in openSubPage and never changed.
	 */
	private JiaoYiModeActivity activity;
	/**
	 * The fragment whose WebView web() returns; tests reassign it to send calls to a particular
	 * page on the back stack.
	 */
	private JiaoYiModeFragment page;

	@Before
	public void openSubPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaoYiModeActivity.class).putExtra("url", "ptjy/home/ptjy_index.html")
				.putExtra("hasRefresh", 1);
		// setup() runs create, start and resume before the fragment is looked up.
		ActivityController<JiaoYiModeActivity> controller = Robolectric.buildActivity(JiaoYiModeActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		page = (JiaoYiModeFragment) JYTimer.currentJyFragment;
		// Forgets the activities started during setup, so any started-activity check later in a
		// test sees only what that test caused.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private WebView web() {
		return page.getKdsWebView();
	}

	@Test
	public void directions() throws Exception {
		JiaoYiModeFragment first = page;
		assertEquals(VIEW + "ptjy/home/ptjy_index.html", shadowOf(web()).getLastLoadedUrl());

		pageCalls(web(), "switchWebView", "ptjy/cx/ptjy_cx.html", 1, 0);
		assertEquals(VIEW + "ptjy/cx/ptjy_cx.html", shadowOf(web()).getLastLoadedUrl());
		assertTrue(shadowOf(web()).wasClearHistoryCalled());

		// Direction 1 makes a distinct fragment, which needs an idle before
		// JYTimer.currentJyFragment points at it.
		pageCalls(web(), "switchWebView", "ptjy/mm/ptjy_buy.html", 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		JiaoYiModeFragment pushed = (JiaoYiModeFragment) JYTimer.currentJyFragment;
		assertNotSame(page, pushed);
		assertEquals(VIEW + "ptjy/mm/ptjy_buy.html", shadowOf(pushed.getKdsWebView()).getLastLoadedUrl());
		assertEquals(2, activity.getBackStackEntryCount());

		page = pushed;
		// Direction 2 loads the new page in place, while the home reset broadcast still names the
		// index page, not the page just loaded.
		pageCalls(web(), "switchWebView", "ptjy/home/ptjy_login_ok.html", 1, 2);
		assertEquals(VIEW + "ptjy/home/ptjy_login_ok.html", shadowOf(web()).getLastLoadedUrl());
		assertEquals(VIEW + "ptjy/home/ptjy_index.html", lastBroadcast("action.jiaoyi.homepage.resetLoadUrl").getStringExtra("resultUrl"));

		// An empty URL with -1 pops the pushed page, leaving the one entry from setup.
		pageCalls(web(), "switchWebView", "", 1, -1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getBackStackEntryCount());
		assertTrue(lastBroadcast("KDS_PREVIOUS_REFRESH") != null);

		// The first fragment's WebView is still alive after the pop, so calls can go to it again.
		page = first;
		pageCalls(web(), "switchWebView", "ptjy/home/ptjy_header.html", 1, -100);
		Intent reset = lastBroadcast("action.jiaoyi.homepage.resetLoadUrl");
		assertEquals(VIEW + "ptjy/home/ptjy_header.html", reset.getStringExtra("resultUrl"));
		// The reset broadcast also carries resetLoadFlag set to true.
		assertTrue(reset.getBooleanExtra("resetLoadFlag", false));
		// The finish is not immediate: advancing the main looper clock by 600 ms is enough to run
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(activity.isFinishing());
	}

	/** The page's calls come on its bridge thread: a page in place loads, a new page is pushed. */
	@Test
	public void directionsFromTheBridgeThread() throws Exception {
		// The call runs on the JavaBridge thread, and any exception from there, such as the
		// shadow's wrong-thread error, is rethrown here; idling then runs whatever the app posted
		// to the main thread.
		TradePages.pageCallsFromBridge(web(), "switchWebView", "ptjy/cx/ptjy_cx.html", 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VIEW + "ptjy/cx/ptjy_cx.html", shadowOf(web()).getLastLoadedUrl());
		TradePages.pageCallsFromBridge(web(), "switchWebView", "ptjy/mm/ptjy_buy.html", 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.getBackStackEntryCount());
	}
}
