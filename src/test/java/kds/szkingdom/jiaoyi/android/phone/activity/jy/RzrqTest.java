/*
 * Opens the margin trading tab by tapping 交易 and then 融资融券, and follows its sub-pages. The home
 * fragment is reached through the static JYStatusUtil.currentRzrqFragment, and the sub-page
 * fragment through RZRQ_JYTimer.currentRzrqFragment. A login state reported by the home page
 * starts RzrqModeActivity, and the test builds that activity from the recorded intent. Switch
 * directions are then checked on the sub-page, and with direction 2 the margin home WebView loads
 * the same page too. The second test reports a logout from the JavaBridge thread, which the
 * recording shadow rejects unless the reload reaches the main thread.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.lastScript;
import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennovik.android.phone.timer.RZRQ_JYTimer;
import com.fennovik.android.phone.utils.JYStatusUtil;

import kds.szkingdom.modemain.android.phone.UserMainActivity;

/** The margin trading tab (second top tab of the trade tab) and its sub-pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradePages.RecordingWebView.class)
public class RzrqTest {
	private static final String VIEW = "file:///android_asset/kds519/view/";

	@Test
	public void marginTabAndSubPages() throws Exception {
		// The recorded list is static and may hold entries from earlier tests.
		TradePages.RecordingWebView.loaded.clear();
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		TradePages.clickTab(main, "交易");
		TradePages.clickTab(main, "融资融券");
		shadowOf(Looper.getMainLooper()).idle();
		RzrqSherlockFragment rzrq = (RzrqSherlockFragment) JYStatusUtil.currentRzrqFragment;
		WebView web = rzrq.getKdsWebView();
		assertEquals(VIEW + "rzrq/home/rzrq_header.html", rzrq.getUrl());
		assertTrue(TradePages.RecordingWebView.loaded.contains(rzrq.getUrl()));
		// Opening the tab asks the page for its login state, passing 'rzrq'.
		assertEquals("javascript:getLoginState('rzrq')", lastScript("getLoginState"));

		pageCalls(web, "onCallbackLoginState", "login");
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(RzrqModeActivity.class.getName(), login.getComponent().getClassName());
		// The login path sits under rzrq/ but keeps the ptjy_login file name.
		assertEquals("rzrq/login/ptjy_login.html", login.getStringExtra("url"));

		// Robolectric does not launch the started activity, so it is built here from the intent
		// the home fragment asked for.
		RzrqModeActivity sub = Robolectric.buildActivity(RzrqModeActivity.class, login).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RzrqModeFragment page = (RzrqModeFragment) RZRQ_JYTimer.currentRzrqFragment;
		assertEquals(VIEW + "rzrq/login/ptjy_login.html", shadowOf(page.getKdsWebView()).getLastLoadedUrl());

		// Direction 2 loads the index page in the sub-page and also in the margin home WebView, as
		// the two assertions after it show.
		pageCalls(page.getKdsWebView(), "switchWebView", "rzrq/home/rzrq_index.html", 1, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VIEW + "rzrq/home/rzrq_index.html", shadowOf(page.getKdsWebView()).getLastLoadedUrl());
		assertEquals(VIEW + "rzrq/home/rzrq_index.html", shadowOf(web).getLastLoadedUrl());

		pageCalls(page.getKdsWebView(), "switchWebView", "rzrq/cx/rzrq_cx.html", 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		RzrqModeFragment pushed = (RzrqModeFragment) RZRQ_JYTimer.currentRzrqFragment;
		assertNotSame(page, pushed);
		assertEquals(VIEW + "rzrq/cx/rzrq_cx.html", shadowOf(pushed.getKdsWebView()).getLastLoadedUrl());
		assertEquals(2, sub.getBackStackEntryCount());
		// The pop is checked right after the call with no idle, so it has taken effect by the time
		// the call returns.
		pageCalls(pushed.getKdsWebView(), "switchWebView", "", 1, -1);
		assertEquals(1, sub.getBackStackEntryCount());

		// "exit" reloads the margin header page in the home WebView.
		pageCalls(web, "onCallbackLoginState", "exit");
		assertEquals(VIEW + "rzrq/home/rzrq_header.html", shadowOf(web).getLastLoadedUrl());

		// Tapping 普通交易 brings the ordinary trade fragment back as the current one.
		TradePages.clickTab(main, "普通交易");
		assertTrue(main.getCurrentFragment() instanceof JiaoYiSherlockFragment);
	}

	/** The page reports the logout on its bridge thread: the margin home page loads again. */
	@Test
	public void logoutFromTheBridgeThreadReloadsHome() throws Exception {
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		TradePages.clickTab(main, "交易");
		TradePages.clickTab(main, "融资融券");
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = ((RzrqSherlockFragment) JYStatusUtil.currentRzrqFragment).getKdsWebView();
		TradePages.RecordingWebView.loaded.clear();
		// Runs on the JavaBridge thread, and a wrong-thread error from the shadow is rethrown
		// here; the idle that follows runs the reload posted to the main thread.
		TradePages.pageCallsFromBridge(web, "onCallbackLoginState", "exit");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VIEW + "rzrq/home/rzrq_header.html", shadowOf(web).getLastLoadedUrl());
	}
}
