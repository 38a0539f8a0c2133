/*
 * Drives the trade login activity as a shortcut opens it, under Robolectric, with every WebView
 * load recorded by the TradePages shadow and the page's bridge methods called reflectively through
 * pageCalls. The first page is the login page, and once it finishes it gets a jumpToView script.
 * After that, switchWebView calls with direction 1, 0 and -100 are checked against the back stack,
 * the WebView that loads, and the broadcasts sent. The pushed fragment is reached through the
 * static JYTimer.currentJyFragment, which the app updates as pages change. KdsSysConfig statics
 * must be set before the call that builds the mall URL.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.lastScript;
import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.lastBroadcast;
import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.timer.JYTimer;

import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

/** The trade login entry a shortcut opens: its page, the pages it opens, and its way back to the trade home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradePages.RecordingWebView.class)
public class JiaoYiLoginSherlockFragmentActivityTest {
	/**
	 * Asset root the app puts in front of relative page paths: "ptjy/login/ptjy_login.html" loads
	 * as VIEW plus that path, and absolute http URLs load unchanged.
	 */
	private static final String VIEW = "file:///android_asset/kds519/view/";

	@Test
	public void loginEntryFromShortcut() throws Exception {
		// The InputContentKey and stockCode extras come back as the two arguments of jumpToView
		// once the page has finished.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaoYiLoginSherlockFragmentActivity.class)
				.putExtra("JYUrl", "ptjy/login/ptjy_login.html").putExtra("hasRefresh", 1).putExtra("KeyFunType", "KDS_EX_SHORTCUT")
				.putExtra("InputContentKey", "KDS_SM_WTJY").putExtra("stockCode", "600000");
		JiaoYiLoginSherlockFragmentActivity activity = Robolectric.buildActivity(JiaoYiLoginSherlockFragmentActivity.class, intent).setup().get();
		// Idling runs the fragment transactions posted during setup, so getCurrentFragment returns
		// the login fragment rather than nothing.
		shadowOf(Looper.getMainLooper()).idle();
		JiaoYiLoginSherlockFragment login = (JiaoYiLoginSherlockFragment) activity.getCurrentFragment();
		WebView web = login.getKdsWebView();
		assertEquals(VIEW + "ptjy/login/ptjy_login.html", shadowOf(web).getLastLoadedUrl());
		// The shadow never runs the page, so onPageFinished is fired by hand, and that call is
		// what sends jumpToView.
		shadowOf(web).getWebViewClient().onPageFinished(web, VIEW + "ptjy/login/ptjy_login.html");
		assertEquals("javascript:jumpToView('KDS_SM_WTJY','600000')", lastScript("jumpToView"));

		// These statics are read when the mall URL is built: the account and password are appended
		// as query parameters, and the space in "a b" comes out as %20.
		KdsSysConfig.onInterfaceA_loginAccount = "10001";
		KdsSysConfig.onInterfaceA_loginPassword = "a b";
		// Name and value arrays are paired by index, and the URL passed to switchWebView below
		// starts with the configured value.
		KdsSysConfig.resp_paramsName = new String[] { "dgPersonalScdlIpAndPort" };
		KdsSysConfig.resp_paramsValue = new String[] { "http://127.0.0.1:18600" };
		// Direction 1 pushes a new fragment with its own WebView, which raises the back stack from
		// 1 to 2.
		pageCalls(web, "switchWebView", "http://127.0.0.1:18600/m/mall/index.html?x=1", 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		WebView mall = ((WebkitSherlockFragment) JYTimer.currentJyFragment).getKdsWebView();
		assertEquals("http://127.0.0.1:18600/m/mall/index.html?x=1&fundAccount=10001&password=a%20b", shadowOf(mall).getLastLoadedUrl());
		assertEquals(2, activity.getBackStackEntryCount());

		// Direction 0 loads the new page in the same WebView, with no new fragment.
		pageCalls(mall, "switchWebView", "ptjy/cx/ptjy_cx.html", 1, 0);
		assertEquals(VIEW + "ptjy/cx/ptjy_cx.html", shadowOf(mall).getLastLoadedUrl());
		pageCalls(mall, "switchWebView", "ptjy/cx/ptjy_detail.html", 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(mall, ((WebkitSherlockFragment) JYTimer.currentJyFragment).getKdsWebView());
		assertEquals(3, activity.getBackStackEntryCount());
		// Direction -100 from the third page broadcasts a switch to KDS_Trade and a home reset
		// carrying the full asset URL, and it pops one entry, taking the stack from 3 to 2.
		pageCalls(((WebkitSherlockFragment) JYTimer.currentJyFragment).getKdsWebView(), "switchWebView", "ptjy/home/ptjy_header.html", 1, -100);
		assertEquals("KDS_Trade", lastBroadcast("action.fragment.switch").getStringExtra("FUN_KRY"));
		assertEquals(VIEW + "ptjy/home/ptjy_header.html", lastBroadcast("action.jiaoyi.homepage.resetLoadUrl").getStringExtra("resultUrl"));
		assertEquals(2, activity.getBackStackEntryCount());

		// The same direction from the shortcut login page uses the shortcutTo broadcast, and the
		// login WebView loads the page itself as well.
		pageCalls(web, "switchWebView", "ptjy/home/ptjy_index.html", 1, -100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VIEW + "ptjy/home/ptjy_index.html", lastBroadcast("action.shortcutTo.jiaoyi.homepage.resetLoadUrl").getStringExtra("resultUrl"));
		assertEquals(VIEW + "ptjy/home/ptjy_index.html", shadowOf(web).getLastLoadedUrl());

		// backZjzhBinde forwards the account in a broadcast and leaves a single back-stack entry.
		pageCalls(web, "backZjzhBinde", "10001");
		assertEquals("10001", lastBroadcast("action.hq.zxg.zjzhbind").getStringExtra("zjzh"));
		assertEquals(1, activity.getBackStackEntryCount());
	}
}
