/*
 * Checks PushBroadcastReceiver and the message-centre lists under Robolectric. The receiver test
 * sends typed push broadcasts while setting which activity ActivityManager reports as in front. It
 * then reads the unread total from the push database and the notification with id 0. The list test
 * goes through InitActivity's start, seeds messages for two accounts in PushData, and opens
 * YJXXNewsActivity and WDZXNewsActivity. There it checks account filtering, order, the unread
 * reset and tab state. waitFor keeps running the main looper until KdsHost reports quiet, so
 * background replies finish before any check.
 */
package com.fennovik.android.phone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.BaseAppConfig;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.kdspush.PushSettings;
import com.fennovik.android.phone.kdspush.db.PushDatabaseHelper;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.news.activity.WDZXNewsActivity;
import com.fennovik.android.phone.news.activity.YJXXNewsActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.PushData;

/** Pushed messages: the push receiver counts and notifies them; the message centre lists them per type. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageCentreTest {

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

	@Before
	public void user() {
		// Unread counts are stored per user name, so each test runs as this user.
		UserManager.setUserName("13800000000");
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What Android reports as the screen in front (none: the app is in the background). */
	private static void inFront(Class<?> screen) {
		// With a screen given, one task is reported whose top and base activity are that screen.
		// With null, an empty task list is reported, which the receiver treats as the app being in
		// the background.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		if (screen != null) {
			task.topActivity = task.baseActivity = new ComponentName(app(), screen);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(screen == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
	}

	/**
	 * Reads the all-types unread total for the current user straight from the push database. If no
	 * row exists, moveToFirst finds nothing and getInt throws, so callers first make sure a
	 * counted push has created the row.
	 */
	private static int unread() {
		SQLiteDatabase db = new PushDatabaseHelper(app()).openDatabase();
		try (Cursor c = db.rawQuery("SELECT unread_count FROM push_unreadMsg_count WHERE user_name=? AND type=?",
				new String[] { UserManager.getUserName(), "Push_UnreadMsg_Count_All" })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Returns the intent saved in the notification's PendingIntent, which is the screen a tap
	 * would open.
	 */
	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Runs up to 1200 rounds of 25 ms, about 30 seconds, and stops once KdsHost is quiet and the
	 * condition holds. A final idle runs anything posted at the end. On timeout it returns without
	 * failing, and the caller's assertions catch it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pushIsCountedAndNotifiedWithTheScreenThatShowsIt() {
		int[] told = { 0 };
		// The callback counts every push the receiver handles, including pushes that are not added
		// to the unread count.
		PushBroadcastReceiver.setCallback(() -> told[0]++);
		inFront(InitActivity.class);
		// setPackage makes the broadcast explicit to this app, and each push type carries its text
		// under its own extra key.
		app().sendBroadcast(new Intent(BaseAppConfig.ACTION_Push).setPackage(app().getPackageName()).putExtra("NEWS_GPYJ", "平安银行 涨到 10.00"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, unread());
		assertEquals(1, told[0]);
		// Each push reuses notification id 0, so notification(0) always shows the latest one.
		assertEquals("股票预警", shadowOf(notification(0)).getContentTitle());
		assertEquals("平安银行 涨到 10.00", shadowOf(notification(0)).getContentText());
		assertEquals(YJXXNewsActivity.class.getName(), opens(notification(0)).getComponent().getClassName());

		// In the background the notification starts the old app, which then opens the tips list.
		inFront(null);
		app().sendBroadcast(new Intent(BaseAppConfig.ACTION_Push_WDZX).setPackage(app().getPackageName()).putExtra("NEWS_TSZX", "周五休市"));
		ShadowLooper.idleMainLooper();
		assertEquals(2, unread());
		assertEquals("周五休市", shadowOf(notification(0)).getContentText());
		assertEquals(InitActivity.class.getName(), opens(notification(0)).getComponent().getClassName());
		// The flag the receiver sets for InitActivity is removed here so it does not carry into
		// the next test.
		assertTrue(AppGlobals.flags.getBoolean("FROM_BROADCAST_WDZX_TO_NEWS"));
		AppGlobals.flags.remove("FROM_BROADCAST_WDZX_TO_NEWS");

		// While a message list is in front, it is not counted (opening a list clears the count).
		inFront(WDZXNewsActivity.class);
		app().sendBroadcast(new Intent(BaseAppConfig.ACTION_Push_XXTZ).setPackage(app().getPackageName()).putExtra("NEWS_GG", "系统升级"));
		ShadowLooper.idleMainLooper();
		assertEquals(2, unread());
		// The callback still runs, making 3, while the unread count stays at 2.
		assertEquals(3, told[0]);

		// With the push switched off, a push is neither counted nor notified.
		PushSettings.setSwitch("main", false);
		inFront(InitActivity.class);
		app().sendBroadcast(new Intent(BaseAppConfig.ACTION_Push).setPackage(app().getPackageName()).putExtra("NEWS_GPYJ", "关闭时的预警"));
		ShadowLooper.idleMainLooper();
		assertEquals(2, unread());
		// With the main switch off, neither the count nor the callback changes, and id 0 still
		// shows the previous push.
		assertEquals(3, told[0]);
		assertEquals("系统升级", shadowOf(notification(0)).getContentText());
		// The switch and callback are static, so both are restored for later tests.
		PushSettings.setSwitch("main", true);
		PushBroadcastReceiver.setCallback(null);
	}

	@Test
	public void messageCentreListsTheAccountsWarningsAndClearsTheUnreadCount() throws Exception {
		// The old app's start (portal login) gives the news server.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		// The test waits until InitActivity starts its next screen and takes that as the end of
		// its start chain.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		// Account slot 1 decides whose lists are shown. Three of the four seeded messages belong
		// to 10001, two of them of type "1". So the warnings list expects 2 rows and the tips list
		// expects 1.
		AppContext.slot(1).account = "10001";
		PushData.add("10001", "1", "平安银行 跌到 9.00");
		PushData.add("10001", "2", "周五休市");
		PushData.add("10002", "1", "别人的预警");
		PushData.add("10001", "1", "浦发银行 涨幅超过 5%");
		inFront(InitActivity.class);
		// One counted push creates the unread row and a notification, so that the list's clearing
		// of both can be seen.
		app().sendBroadcast(new Intent(BaseAppConfig.ACTION_Push).setPackage(app().getPackageName()).putExtra("NEWS_GPYJ", "x"));
		ShadowLooper.idleMainLooper();
		assertNotNull(notification(0));

		YJXXNewsActivity activity = Robolectric.buildActivity(YJXXNewsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.news_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(0, unread());
		assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// Only the account's two type-1 messages are listed, and the one added last is row 0.
		assertEquals(2, list.getAdapter().getCount());
		// Laying the list out gives it a size, so getView builds full rows.
		list.layout(0, 0, 480, 800);
		assertEquals("浦发银行 涨幅超过 5%", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.qQ)).getText().toString());
		assertEquals("平安银行 跌到 9.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.qQ)).getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.news_tab_yjxx)).isChecked());

		// A tap shows the row's actions, a second tap hides them.
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.qS).getVisibility());
		list.performItemClick(null, 0, 0);
		list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.qS).getVisibility());

		// The tips tab starts WDZXNewsActivity as a new activity instead of swapping the list in
		// place.
		activity.findViewById(R.id.news_tab_wdzx).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WDZXNewsActivity.class.getName(), next.getComponent().getClassName());
		WDZXNewsActivity tips = Robolectric.buildActivity(WDZXNewsActivity.class, next).setup().get();
		ListView tipList = (ListView) tips.findViewById(R.id.news_list);
		waitFor(() -> tipList.getAdapter().getCount() > 0);
		assertEquals(1, tipList.getAdapter().getCount());
		assertFalse(((RadioButton) tips.findViewById(R.id.news_tab_yjxx)).isChecked());
	}
}
