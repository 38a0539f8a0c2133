/*
 * Opens the main frame, taps the trade tab and checks the trade home fragment, which the app
 * exposes through the static JYStatusUtil.ptjyHomePageFragment. Before each test the ServerInfoMgr
 * singleton is reset and given two trade stations of type 201 and a news station of type 203. When
 * the home page finishes, the fragment pushes scripts built from those stations, and with no
 * station left it shows a warning toast instead. The other tests send page calls over the
 * KDS_Native bridge and check which activity starts, which URL loads and which server becomes the
 * default.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.lastScript;
import static kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity;
import kds.szkingdom.modemain.android.phone.UserMainActivity;

/** The trade tab of the main frame: its home page, the settings pushed into it, and the page's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradePages.RecordingWebView.class)
public class JiaoYiSherlockFragmentTest {
	/**
	 * The header page, which is the trade tab's home URL and the page that loads again after an
	 * exit.
	 */
	private static final String HOME = "file:///android_asset/kds519/view/ptjy/home/ptjy_header.html";
	private UserMainActivity main;
	private JiaoYiSherlockFragment trade;
	private WebView web;

	@Before
	public void openTradeTab() {
		// ServerInfoMgr is a singleton that survives between tests, so it is cleared and refilled
		// from resources each time.
		ServerInfoMgr.getInstance().clearServer();
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfoMgr.getInstance().addServerInfo(new ServerInfo("jy1", 201, "交易一", "http://127.0.0.1:18600", true, 18643));
		ServerInfoMgr.getInstance().addServerInfo(new ServerInfo("jy2", 201, "交易二", "http://localhost:18600", true, 18644));
		// Makes the second type-201 entry the default, which setApiUrl reports as "index":"1" with
		// that station listed second.
		ServerInfoMgr.getInstance().setDefaultServerInfo(ServerInfoMgr.getInstance().getServerInfos(201).get(1));
		// The news station's URL plus "/api/news/" is what setApiUrlNews receives.
		ServerInfoMgr.getInstance().setDefaultServerInfo(new ServerInfo("zx", 203, "资讯", "http://127.0.0.1:18600", true, 18643));
		// The recorded list is static and shared across tests, so it is emptied before the tab
		// opens.
		TradePages.RecordingWebView.loaded.clear();
		main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		TradePages.clickTab(main, "交易");
		shadowOf(Looper.getMainLooper()).idle();
		trade = (JiaoYiSherlockFragment) JYStatusUtil.ptjyHomePageFragment;
		web = trade.getKdsWebView();
	}

	@Test
	public void homePageGetsSettingsWhenLoaded() {
		assertEquals(HOME, trade.getUrl());
		assertTrue(TradePages.RecordingWebView.loaded.contains(HOME));
		assertEquals("javascript:getLoginState('ptjy')", lastScript("getLoginState"));
		// Emptied again so the scripts checked next can only come from the onPageFinished call
		// below.
		TradePages.RecordingWebView.loaded.clear();
		shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
		assertEquals("javascript:setApiUrl('{\"index\":\"1\",\"urllist\":[\"https://127.0.0.1:18643/api/trade/\",\"https://localhost:18644/api/trade/\"],\"testurl\":\"\"}')",
				lastScript("setApiUrl"));
		assertEquals("javascript:setApiUrlNews('http://127.0.0.1:18600/api/news/')", lastScript("setApiUrlNews"));
		assertNotNull(lastScript("setIsRegister"));
		assertNotNull(lastScript("initSaleInfo"));
		assertNotNull(lastScript("setMarkInfo"));
		assertEquals("javascript:setAppVersion('1.0.0')", lastScript("setAppVersion"));
	}

	@Test
	public void noTradeStationIsToldNotPushed() {
		// With every station removed, finishing the page sends no setApiUrl and shows the warning
		// toast instead.
		ServerInfoMgr.getInstance().clearServer();
		TradePages.RecordingWebView.loaded.clear();
		shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
		assertEquals(null, lastScript("setApiUrl"));
		assertEquals("[警告]：交易模块没有可用的服务器！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginStateFromThePageSwitchesThePage() throws Exception {
		// "login" starts the sub-page activity on the relative login path.
		pageCalls(web, "onCallbackLoginState", "login");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JiaoYiModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ptjy/login/ptjy_login.html", next.getStringExtra("url"));

		// The current URL is moved off the header first, so the exit below shows that the header
		// page loads no matter which page was showing.
		trade.setUrl("file:///android_asset/kds519/view/ptjy/home/ptjy_index.html");
		pageCalls(web, "onCallbackLoginState", "exit");
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		pageCalls(web, "onCallbackLoginState", "normal");
		// "normal" starts nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pageLinksOpenSubPagesAndReloadHome() throws Exception {
		// Direction 1 from the home tab starts a new activity, with the relative path as its url
		// extra.
		pageCalls(web, "switchWebView", "ptjy/home/ptjy_index.html", 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JiaoYiModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ptjy/home/ptjy_index.html", next.getStringExtra("url"));

		// Direction -100 loads the page in the home WebView itself, once the posted work has run.
		pageCalls(web, "switchWebView", "ptjy/home/ptjy_index.html", 1, -100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/kds519/view/ptjy/home/ptjy_index.html", shadowOf(web).getLastLoadedUrl());

		// A reset broadcast whose URL lies outside the asset root leaves the home WebView on the
		// page it had.
		main.sendBroadcast(new Intent("action.jiaoyi.homepage.resetLoadUrl").putExtra("resultUrl", "http://elsewhere/x.html")
				.putExtra("resetLoadFlag", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/kds519/view/ptjy/home/ptjy_index.html", shadowOf(web).getLastLoadedUrl());

		pageCalls(web, "ShowRegisterView");
		Intent register = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginFragmentActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("jy_home", register.getStringExtra("from"));

		// setTradeUrl changes the URL of the default type-201 station.
		pageCalls(web, "setTradeUrl", "http://127.0.0.1:18600");
		assertEquals("http://127.0.0.1:18600", ServerInfoMgr.getInstance().getDefaultServerInfo(201).getUrl());
	}
}
