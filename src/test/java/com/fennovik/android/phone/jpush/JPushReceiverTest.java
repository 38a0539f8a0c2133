/*
 * Robolectric tests that send JPush broadcasts through the app's manifest receivers and check what
 * the receivers leave behind: preference entries, red-dot broadcasts, notifications and started
 * screens. push() sends one broadcast and idles the main looper, so the receiver has run before
 * the assertions. Some of the state is static and shared with the app, such as
 * KActivityMgr.mainActivityStatus and TgConstants.notificationBundle, so the tests set and read it
 * directly.
 */
package com.fennovik.android.phone.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.framework.view.KdsShortcutView;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.commons.android.tougu.TgConstants;
import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;

/** JPush broadcasts as the JPush service sends them to the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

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

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void push(String action, String alert, String extras) {
		// The same text goes in as alert and as message, so one helper serves both the
		// notification and the custom-message actions; idling afterwards runs the receivers before
		// push returns.
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, alert);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String warning(String time) {
		// Builds warning extras with newsType "1"; the newsTime is the prefix of each warning's
		// preference keys, so two different times give two stored warnings.
		return "{\"newsType\":\"1\",\"newsTime\":\"" + time + "\",\"stockName\":\"平安银行\",\"stockCode\":\"000001\",\"marketId\":\"1\"}";
	}

	private static boolean broadcastSent(String action) {
		// Scans every broadcast sent so far in the test, so once an action has been sent this
		// stays true.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void warningIsStoredForTheMessageCentreAndItsTapOpensTheStockDetail() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "平安银行 涨到 10.00", warning("2026-12-15 09:30:00"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "平安银行 跌到 9.00", warning("2026-12-15 10:30:00"));

		// Both warnings are counted and stored under their own times, while currentYJMSG keeps the
		// text of the latest one.
		assertEquals(2, KdsSysConfig.GetStringSet("yuJingName_data", "name_yj_info_counts_times").size());
		assertEquals(2, SharedPreferenceUtils.getPreference("user_data", "name_ts_info_counts", Integer.valueOf(0)).intValue());
		assertEquals("预警提醒", SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJType", ""));
		assertEquals("平安银行 跌到 9.00", SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJMSG", ""));
		assertEquals("000001", SharedPreferenceUtils.getPreference("yuJingName_data", "2026-12-15 09:30:00name_yj_stockCode", ""));
		assertEquals("1", SharedPreferenceUtils.getPreference("yuJingName_data", "2026-12-15 09:30:00name_yj_marketId", ""));
		assertTrue(broadcastSent("action.notification.REDPOINT_VISIBLE"));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "平安银行 涨到 10.00", warning("2026-12-15 09:30:00"));
		// Opening a warning starts the stock detail screen and marks that warning read under its
		// time key.
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(SharedPreferenceUtils.getPreference("yuJingName_data", "2026-12-15 09:30:00name_yj_isread", Boolean.FALSE));
		// VISIBLE was already sent on receipt, so the check that matters is that GONE has not been
		// sent while the second warning is still unread.
		assertTrue("one warning is still unread", broadcastSent("action.notification.REDPOINT_VISIBLE"));
		assertTrue(!broadcastSent("action.notification.REDPOINT_GONE"));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "平安银行 跌到 9.00", warning("2026-12-15 10:30:00"));
		// Opening the second warning leaves none unread, and GONE is sent.
		assertTrue("all read", broadcastSent("action.notification.REDPOINT_GONE"));
	}

	@Test
	public void customMessageIsNotifiedAndItsTapOpensTheMainFrameWithThePage() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "新股申购提醒", "{\"webUrl\":\"http://127.0.0.1:18600/h5/xg.html\",\"type\":\"3\"}");

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The custom message posts exactly one notification, and its ticker is the pushed text.
		assertEquals(1, shown.size());
		assertEquals("新股申购提醒", String.valueOf(shown.get(0).tickerText));

		// The status is ON_PAUSE only while the notification's intent is sent, and is set to
		// ON_DESTROY afterwards; the tap started UserMainActivity and left the page's url, type
		// and title visibility in notificationBundle.
		KActivityMgr.mainActivityStatus = KActivityMgr.ActivityStatus.ON_PAUSE;
		shown.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		KActivityMgr.mainActivityStatus = KActivityMgr.ActivityStatus.ON_DESTROY;
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(UserMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18600/h5/xg.html", TgConstants.notificationBundle.getString("key_webUrl"));
		assertEquals("3", TgConstants.notificationBundle.getString("key_type"));
		assertEquals("KDS_WebPageNoHead", TgConstants.notificationBundle.getString("src_TitleVisibility"));

		// Server info is loaded before UserMainActivity is built from the started intent.
		ServerInfoMgr.getInstance().loadFromResources(app());
		ActivityController<UserMainActivity> main = Robolectric.buildActivity(UserMainActivity.class, started).setup();
		// A pause and resume, then a second of idle time, make the main screen open the stored
		// page, and only once.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(TouguShowH5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18600/h5/xg.html", page.getStringExtra("key_h5url"));
		assertNull("one tap opens one page", shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void meTabRedDotFollowsReceivedAndCancel() throws Exception {
		ServerInfoMgr.getInstance().loadFromResources(app());
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		KdsShortcutView me = (KdsShortcutView) main.getWindow().getDecorView().findViewWithTag("KDS_Me");
		// redPoint is private, so it is read by reflection to check its visibility directly.
		Field f = KdsShortcutView.class.getDeclaredField("redPoint");
		f.setAccessible(true);
		View dot = (View) f.get(me);
		assertEquals(View.GONE, dot.getVisibility());

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您有一条新消息", "{\"webUrl\":\"http://127.0.0.1:18600/h5/msg.html\",\"type\":\"1\"}");
		// A received notification shows the dot and records type "1"; opening it hides the dot and
		// records "-1".
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals("1", SharedPreferenceUtils.getPreference("jPushName", "key_message_type", ""));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "您有一条新消息", "{\"webUrl\":\"http://127.0.0.1:18600/h5/msg.html\",\"type\":\"1\"}");
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals("-1", SharedPreferenceUtils.getPreference("jPushName", "key_message_type", ""));
	}
}
