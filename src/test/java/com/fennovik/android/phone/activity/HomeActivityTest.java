/*
 * Drives HomeActivity's grid under Robolectric. The first test taps an entry, then feeds in a push
 * broadcast and chat updates and reads the badges on the matching cells. The second test shows the
 * notice dialog, confirms it, and checks that no dialog appears after a pause and resume. Both
 * tests set static state (user name, chat login, notice text, a preference) and reset parts of it
 * at the end so it does not carry into later tests.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovik.android.phone.BaseAppConfig;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.activity.IACTLoginActivity;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.model.HomeItem;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.common.data.state.DialogState;

import kds.szkingdom.wo.android.util.IACTAccounts;

/** The old frame's home grid tab: entries open their screens, badges count pushed and chat messages, the portal notice. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Finds the adapter position whose item has this title, or -1 when none matches.
	 */
	private static int row(GridView grid, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((HomeItem) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	private static View cell(GridView grid, String title) {
		// Builds a fresh view from the adapter with no view to reuse, so the badge read from it
		// reflects the adapter's current data.
		return grid.getAdapter().getView(row(grid, title), null, grid);
	}

	@Test
	public void gridOpensEntriesAndBadgesFollowNewMessages() {
		UserManager.setUserName("13800000000");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.ir);
		// With no chat login set yet, tapping this entry is expected to start the chat login
		// screen.
		grid.performItemClick(null, row(grid, "互动交流"), 0);
		assertEquals(IACTLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, cell(grid, "我的消息").findViewById(R.id.qV).getVisibility());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Sets MainTabActivity as both top and base activity of the task list, and this is done
		// before the push broadcast is sent.
		task.topActivity = task.baseActivity = new ComponentName(home, MainTabActivity.class);
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// setPackage limits the broadcast to receivers in this app's package.
		home.sendBroadcast(new Intent(BaseAppConfig.ACTION_Push).setPackage(home.getPackageName()).putExtra("NEWS_GPYJ", "预警"));
		// Runs the main-thread work queued by the broadcast before the badge is read.
		ShadowLooper.idleMainLooper();
		TextView badge = (TextView) cell(grid, "我的消息").findViewById(R.id.qV);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// One push gives a count of 1.
		assertEquals("1", badge.getText().toString());

		// Registers agent A01 and sets the chat login, so both updates from that agent count
		// toward the badge, which then reads 2.
		IACTAccounts.sIactKHID = "KH10001";
		IACTAccounts.sAgentID_s = new String[] { "A01" };
		IACTAccounts.sAgentName_s = new String[] { "王敏" };
		IACTManager.getInstance().setLogin(true);
		IACTRequest.Updates updates = new IACTRequest.Updates("iact_updates");
		updates.count = 2;
		updates.agentIds = new String[] { "A01", "A01" };
		updates.contents = new String[] { "您好", "在吗" };
		updates.times = new String[] { "t1", "t2" };
		IACTManager.getInstance().receive(home, updates);
		ShadowLooper.idleMainLooper();
		badge = (TextView) cell(grid, "互动交流").findViewById(R.id.qV);
		assertEquals("2", badge.getText().toString());
		// Undoes the chat login and user name so later tests do not inherit them.
		IACTManager.getInstance().logout();
		UserManager.setUserName("");
	}

	@Test
	public void portalNoticeShowsUntilMutedForToday() {
		// Set before the activity is built, because the dialog is expected during setup.
		DialogState.noticeText = "今日系统维护";
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("今日系统维护", ((TextView) shadowOf(dialog).getView().findViewById(R.id.qW)).getText().toString());
		// Confirms the notice, then runs the queued work before the dialog record is cleared.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Clears the recorded latest dialog, so the null check below sees only dialogs shown after
		// this point.
		ShadowAlertDialog.reset();

		DialogState.noticeText = "今日系统维护";
		// Sets the same notice text again, so the missing dialog on resume is due to the confirm
		// and not to empty text.
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Removes the notice_muted_day preference so the mute from this test does not reach later
		// tests.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().remove("notice_muted_day").commit();
	}
}
