/*
 * Drives the main frame's me tab under Robolectric, with the StandInServer started once for the
 * whole class. A guest gets app.html. A user logged in by SMS gets applogin.html, which is handed
 * their info through a javascript:uploadUserInfo load. The adviser variant shows the masked phone
 * number and its config rows. The page's "phone" bridge is reached by reflection, and each tap is
 * judged by the next started activity's class and KEY extra. smsLogin must run before openMeTab
 * for the logged-in page to be chosen; PersonalCentreTest reuses idleUntil and openMeTab.
 */
package kds.szkingdom.wo.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.dl.SmsRegisterProtocol;
import com.fennovik.modeWO.android.phone.R;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.fennovik.wo.android.phone.WoModeActivity;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;
import standin.data.MeData;

/** The me tab in the main frame: the personal-centre page, its bridge, and the user info it asks for. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test in the class; it is stopped only after the last one.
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
	 * Pumps the main looper every 5 ms until the condition holds or 10 seconds pass. On timeout it
	 * returns quietly, so the caller's next assertion or dereference is what fails.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Both must hold: a condition that is already true while KdsHost still has replies under
		// way keeps the loop going.
		for (long end = System.currentTimeMillis() + 10000; !(KdsHost.quiet() && done.getAsBoolean()) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Logs the phone in by SMS as the login screen does; the login reply leaves the user_id cookie. */
	static void smsLogin(String phone) throws Exception {
		// The server list is loaded from the app's resources before either request is sent.
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// One-element arrays let the lambdas, which may capture only effectively final locals,
		// hand the reply back.
		final SmsRegisterProtocol[] sms = { null };
		LoginReq.req_register(phone, "sms", null,
				(msg, status) -> sms[0] = (SmsRegisterProtocol) msg.getProtocol());
		// The login below needs the security code from this registration reply. If no reply comes
		// within the timeout, sms[0] stays null and the next line throws.
		idleUntil(() -> sms[0] != null);
		final boolean[] done = { false };
		LoginReq.req_login(phone, sms[0].resp_secCode, "0", "", "login", null,
				(msg, status) -> done[0] = true);
		idleUntil(() -> done[0]);
		// The account name is set only after the login reply; openMeTab then loads applogin.html,
		// as the second test checks.
		KdsUserAccount.setUsername(phone);
	}

	static UserMainActivity openMeTab() {
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume, so its bottom bar exists
		// before the tab is looked up.
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// The tab is found by its view tag. Idling afterwards lets the fragment switch finish
		// before the caller reads getCurrentFragment().
		main.getWindow().getDecorView().findViewWithTag("KDS_Me").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void guestSeesTheGuestPageAndItsBridgeOpensSettings() throws Exception {
		// A null username is the guest case, which loads app.html.
		KdsUserAccount.setUsername(null);
		UserMainActivity main = openMeTab();
		Fragment current = (Fragment) main.getCurrentFragment();
		assertTrue(current instanceof WoSherlockFragment);
		WebView page = (WebView) current.getView().findViewById(R.id.dg_me_webView);
		assertEquals("file:///android_asset/kds519/view/wo/app.html", shadowOf(page).getLastLoadedUrl());

		// The bridge is registered under the name "phone" and is typed only as Object here, so its
		// methods are called by reflection.
		Object phone = shadowOf(page).getJavascriptInterface("phone");
		phone.getClass().getMethod("onSystemSetting").invoke(phone);
		// Settings open through WoModeActivity, with the fragment's class name in the KEY extra.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("kds.fennovik.wo.android.phone.WoModeActivity", next.getComponent().getClassName());
		assertEquals("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment", next.getStringExtra("KEY"));
	}

	@Test
	public void loggedInUserGetsTheirInfoOnThePage() throws Exception {
		smsLogin("13800000000");
		// Entry 1 of MeData.users gets the name after login but before the tab opens, and that
		// name must then appear in the userName field.
		MeData.users.get(1).put("name", "老张");
		UserMainActivity main = openMeTab();
		WebView page = (WebView) ((Fragment) main.getCurrentFragment()).getView().findViewById(R.id.dg_me_webView);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("file:///android_asset/kds519/view/wo/applogin.html", shadow.getLastLoadedUrl());
		// A shadow WebView never calls its client by itself, so onPageFinished is fired by hand.
		// The wait then runs until the fragment has loaded a javascript:uploadUserInfo URL.
		shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
		idleUntil(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:uploadUserInfo"));
		// The URL is also the failure message, so a failure shows exactly what was sent to the
		// page.
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("\"userName\":\"老张\""));
		assertTrue(shadow.getLastLoadedUrl().contains("\"mobileId\":\"13800000000\""));
		// After the page is filled, TouguUserInfo must hold the fund id 1000000001.
		assertEquals("1000000001", TouguUserInfo.getFundId());

		Object phone = shadow.getJavascriptInterface("phone");
		phone.getClass().getMethod("nearbyScaned").invoke(phone);
		assertEquals("kds.fennovik.android.phone.activity.hq.KdsMyfootprintActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adviserVariantShowsTheUserAndWorksThroughItsConfigRows() throws Exception {
		// Only the username is set, without a login; the page masks its middle four digits, so
		// 13800001234 becomes 138****1234.
		KdsUserAccount.setUsername("13800001234");
		// WoModeActivity picks the fragment it hosts from the class name in KEY, here the adviser
		// variant.
		Intent host = new Intent(RuntimeEnvironment.getApplication(), WoModeActivity.class)
				.putExtra("KEY", "kds.szkingdom.wo.android.phone.TouGuWoSherlockFragment");
		WoModeActivity main = Robolectric.buildActivity(WoModeActivity.class, host)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View page = ((Fragment) main.getCurrentFragment()).getView();
		assertEquals("138****1234", ((TextView) page.findViewById(R.id.tv_login_at_once)).getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_mystock)).getText().toString());

		// Rows are found by their title through SystemSettingTest.row, which climbs to the
		// clickable ancestor.
		SystemSettingTest.row(page, "系统设置").performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals("kds.fennovik.wo.android.phone.WoModeActivity", settings.getComponent().getClassName());
		assertEquals("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment", settings.getStringExtra("KEY"));
		SystemSettingTest.row(page, "用户反馈").performClick();
		assertEquals("kds.fennovik.wo.android.phone.UserFeedBackSherlockActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
