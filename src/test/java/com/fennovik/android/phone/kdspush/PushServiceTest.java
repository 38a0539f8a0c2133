/*
 * Runs the background push path under Robolectric. A broadcast with action ACTION_PushAlarmManager
 * is expected to start PushService and schedule a further alarm. The service then fetches the
 * current user's messages from StandInServer, rebroadcasts each enabled type under its own action,
 * and stops itself. Each test sets the PushSettings switches and period index it relies on before
 * the code that reads them runs. The settings activity is checked to show and store those same
 * values.
 */
package com.fennovik.android.phone.kdspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.BaseAppConfig;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.R;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.PushData;

/** Background push: the alarm starts the push service, which syncs the user's new messages; the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * StandInServer is started once for the whole class, and every request the service makes goes
	 * to it.
	 */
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

	/**
	 * The broadcast is delivered through the main looper, and idling the looper runs the receiver
	 * at once. So the started-service and scheduled-alarm records already exist when this helper
	 * returns.
	 */
	private static void alarm() {
		app().sendBroadcast(new Intent("ACTION_PushAlarmManager"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every broadcast recorded so far and returns the first one with the given action, or
	 * null if there is none. An absent action is how the tests below show that a type was filtered
	 * out.
	 */
	private static Intent broadcast(String action) {
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void alarmSyncsTheUsersNewMessagesAndHandsOnTheEnabledTypes() throws Exception {
		// The server list is loaded so the service has an address to contact, and the user name
		// decides whose messages are fetched.
		ServerInfoMgr.getInstance().loadFromResources(app());
		UserManager.setUserName("13800000000");
		// Two messages are for this user (types "1" and "3") and one is for another user (type
		// "2"). With switch "fourth" off, the type-3 notice is expected to be dropped and only the
		// type-1 alert broadcast.
		PushData.add("13800000000", "1", "平安银行 涨到 10.00");
		PushData.add("13900000000", "2", "别人的提示");
		PushData.add("13800000000", "3", "系统维护通知");
		PushSettings.setSwitch("fourth", false);

		alarm();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		assertNotNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// The service is built from the exact intent the receiver started, so that intent's extras
		// reach onStartCommand.
		PushService service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
		// The service's network work finishes off the main thread, so the loop keeps idling the
		// main looper to run posted results. It gives up after 20 seconds and leaves the assertion
		// below to report the failure.
		for (long end = System.currentTimeMillis() + 20000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("平安银行 涨到 10.00", broadcast(BaseAppConfig.ACTION_Push).getStringExtra("NEWS_GPYJ"));
		assertNull("another user's tip", broadcast(BaseAppConfig.ACTION_Push_WDZX));
		assertNull("notices are switched off", broadcast(BaseAppConfig.ACTION_Push_XXTZ));
		// The stored timestamp is "3", the id of the last message handled, even though that
		// message was filtered out. So the sync position moves past dropped messages too.
		assertEquals("3", PushHelper.getTimestamp());
		// Clears the user name so later tests do not inherit it.
		UserManager.setUserName("");
	}

	@Test
	public void quietPeriodAndMainSwitchStopThePush() {
		// Picks the period that excludes the current hour. Index 2 covers 20:00-08:00 and index 1
		// covers 08:00-20:00, as the checks below show. At 10:00, for example, index 2 is chosen
		// and the alarm falls outside the period.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		PushSettings.getInstance().setTimePeriodIndex(hour >= 8 && hour < 20 ? 2 : 1);
		alarm();
		assertNull(shadowOf(app()).getNextStartedService());
		// Outside the period the receiver stops the service instead of starting it.
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

		// Index 0 is expected to accept every hour, so the main switch being off is the only thing
		// left to block the start.
		PushSettings.getInstance().setTimePeriodIndex(0);
		PushSettings.setSwitch("main", false);
		alarm();
		assertNull(shadowOf(app()).getNextStartedService());

		PushSettings.getInstance().setTimePeriodIndex(2);
		// The night period wraps past midnight: 23:30 and 07:59 are inside, but 08:00 is not, so
		// the end hour is exclusive.
		assertTrue(PushSettings.getInstance().isInTimePeriod(23, 30));
		assertTrue(PushSettings.getInstance().isInTimePeriod(7, 59));
		assertFalse(PushSettings.getInstance().isInTimePeriod(8, 0));
		PushSettings.getInstance().setTimePeriodIndex(1);
		// In the day period 08:00 is inside and 20:00 is outside, so the start is inclusive and
		// the end exclusive.
		assertTrue(PushSettings.getInstance().isInTimePeriod(8, 0));
		assertFalse(PushSettings.getInstance().isInTimePeriod(20, 0));
	}

	@Test
	public void settingsScreenStoresTheSwitchesAndThePeriod() {
		// Switch "third" is set off before the activity is built, so the toggle below shows that
		// the screen reads stored values when it is created.
		PushSettings.setSwitch("third", false);
		PushControlerActivity activity = Robolectric.buildActivity(PushControlerActivity.class).setup().get();
		assertTrue(((ToggleButton) activity.findViewById(R.id.push_toggle_second)).isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.push_toggle_third)).isChecked());
		assertEquals("全天", ((TextView) activity.findViewById(R.id.push_time_period_text)).getText().toString());

		// Tapping the period row opens a list dialog. Item 2 is the 20:00-08:00 period, and
		// choosing it both updates the label and stores index 2.
		activity.findViewById(R.id.push_row_time_period).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		assertEquals("20:00-08:00", ((TextView) activity.findViewById(R.id.push_time_period_text)).getText().toString());
		assertEquals(2, PushSettings.getInstance().getTimePeriodIndex());

		// The first toggle is the main switch: turning it off clears the stored flag and hides the
		// period row and the first type's row.
		activity.findViewById(R.id.push_toggle_first).performClick();
		assertFalse(PushSettings.isMainSwitchOn());
		assertEquals(View.GONE, activity.findViewById(R.id.push_row_time_period).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.push_row_first).getVisibility());
	}
}
