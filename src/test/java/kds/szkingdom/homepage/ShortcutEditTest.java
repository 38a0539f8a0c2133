/*
 * Robolectric tests of the shortcut editor and ShortCutMenuGroupSQLMgr's shortcut list. The editor
 * tests open the home and long-press a cell to get the editor's Intent, then build
 * ShortcutLoadActivity from it. They remove, drag and finish, then read the home menu again. The
 * list test calls the SQL manager directly. It checks that the first build takes eight entries
 * from config, that later builds follow the table and its enable flags, and that setting
 * hasUpdateConfig brings back all eight. drag() moves a grid cell onto another by a long click
 * then synthetic touch events.
 */
package kds.szkingdom.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.homepage.android.phone.R;

import kds.fennovik.abs.android.pageddragdropgrid.PagedDragDropGrid;
import kds.fennovik.homepage.android.sqLite.ShortCutMenuGroupSQLController;
import kds.fennovik.homepage.android.sqLite.ShortCutMenuGroupSQLMgr;
import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.homepage.android.phone.ShortcutLoadActivity;
import kds.szkingdom.homepage.android.util.ItemInfo;
import kds.szkingdom.modemain.android.phone.UserMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The shortcut editor, and the rules of the shortcut list it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEditTest {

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
	public void setUp() {
		HomeTestSupport.useStandInStations();
	}

	@Test
	public void editorRemovesDownToFourReordersAndRewritesTheHome() throws Exception {
		UserMainActivity main = HomePageTest.openHome();
		// The editor is built from the Intent the long press started, so it gets the same extras
		// the home passed.
		HomePageTest.cell(main, 0).findViewById(R.id.img_homeitem).performLongClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ShortcutLoadActivity editor = Robolectric.buildActivity(ShortcutLoadActivity.class, intent).setup().get();
		PagedDragDropGrid added = (PagedDragDropGrid) editor.findViewById(R.id.gv_userdefined);
		// The added grid shows seven shortcuts; 自定义 is not among them.
		assertEquals(Arrays.asList("开户", "理财", "新股", "热点", "投顾", "活动", "客服"), HomeTestSupport.texts(added));

		// Clicks the edit button of whatever cell is first, four times. Seven minus three leaves
		// four, and the fourth removal is refused with a toast.
		for (int i = 0; i < 4; i++) {
			((ViewGroup) added.getChildAt(0)).findViewById(R.id.bt_edit_button).performClick();
			// Each removal is let to finish before the next click reads child 0 again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("热点", "投顾", "活动", "客服"), HomeTestSupport.texts(added));
		assertEquals("快捷菜单配置不能少于四个", ShadowToast.getTextOfLatestToast());
		PagedDragDropGrid unadded = (PagedDragDropGrid) editor.findViewById(R.id.gv_userdefined_unadded);
		assertEquals(Arrays.asList("开户", "理财", "新股"), HomeTestSupport.texts(unadded));

		// Dragging cell 0 onto cell 1 swaps the first two: 热点 and 投顾 trade places.
		drag(added, 0, 1);
		assertEquals(Arrays.asList("投顾", "热点", "活动", "客服"), HomeTestSupport.texts(added));

		// Finishing writes the order back; the home menu shows it with 自定义 added at the end.
		HomeTestSupport.clickText(editor.getWindow().getDecorView(), "完成");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("投顾", "热点", "活动", "客服", "自定义"),
				HomeTestSupport.texts(main.findViewById(R.id.pv_homepage_menu)));
	}

	/** With the custom shortcut not among the added ones, finishing the editor keeps the menu readable. */
	@Test
	public void editorWithoutTheCustomShortcutFinishesAndTheHomeRebuilds() throws Exception {
		UserMainActivity main = HomePageTest.openHome();
		// Disables KDS_SM_ZDY before the editor opens; after finishing, the home menu shows the
		// seven other shortcuts.
		new ShortCutMenuGroupSQLMgr(main).updateEnableInfo(main, "false", "KDS_SM_ZDY", 0, 0);
		HomePageTest.cell(main, 0).findViewById(R.id.img_homeitem).performLongClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ShortcutLoadActivity editor = Robolectric.buildActivity(ShortcutLoadActivity.class, intent).setup().get();
		HomeTestSupport.clickText(editor.getWindow().getDecorView(), "完成");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("开户", "理财", "新股", "热点", "投顾", "活动", "客服"),
				HomeTestSupport.texts(main.findViewById(R.id.pv_homepage_menu)));
	}

	/** The first build reads the page config and stores it; later builds read the table, until the config is marked changed. */
	@Test
	public void shortcutListComesFromConfigFirstThenFromTheTable() {
		ShortCutMenuGroupSQLMgr mgr = new ShortCutMenuGroupSQLMgr(RuntimeEnvironment.getApplication());
		// The first build, from config, has eight entries; after KDS_SM_ZDY is disabled the next
		// build, from the table, has seven.
		assertEquals(8, mgr.getShortcutList(RuntimeEnvironment.getApplication()).size());
		mgr.updateEnableInfo(RuntimeEnvironment.getApplication(), "false", "KDS_SM_ZDY", 0, 0);
		List<String> keys = new ArrayList<String>();
		for (ItemInfo item : mgr.getShortcutList(RuntimeEnvironment.getApplication())) {
			keys.add(item.fun_key);
		}
		assertEquals(7, keys.size());
		// With false the table list starts with the disabled KDS_SM_ZDY, and that row's _id is
		// used for the svg update.
		assertEquals("KDS_SM_ZDY", mgr.fromDbShortcutList(RuntimeEnvironment.getApplication(), false).get(0).fun_key);
		int id = mgr.fromDbShortcutList(RuntimeEnvironment.getApplication(), false).get(0).id;
		mgr.updataSvg(RuntimeEnvironment.getApplication(), id, "<svg/>");
		SQLiteDatabase db = new ShortCutMenuGroupSQLController(RuntimeEnvironment.getApplication()).getRdb();
		// Read back with a raw query on shortcut_menu_table, because the write is checked against
		// the stored row itself.
		assertEquals("the row's svg is updated", "<svg/>", DatabaseUtils.stringForQuery(db, "select svg from shortcut_menu_table where _id=" + id, null));
		db.close();

		// With hasUpdateConfig set, both getShortcutList and fromDbShortcutList(true) give all
		// eight entries again.
		SharedPreferenceUtils.setPreference("user_data", "hasUpdateConfig", true);
		assertEquals(8, mgr.getShortcutList(RuntimeEnvironment.getApplication()).size());
		assertEquals(8, mgr.fromDbShortcutList(RuntimeEnvironment.getApplication(), true).size());
	}

	static void drag(ViewGroup grid, int from, int to) {
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		// The long click starts the drag, then a MOVE and an UP at the centre of the target end
		// it. For a target with left 100 and width 80 the x is 140.
		a.performLongClick();
		long t = SystemClock.uptimeMillis();
		float x = b.getLeft() + b.getWidth() / 2f;
		float y = b.getTop() + b.getHeight() / 2f;
		// Both events share the same down and event time t, so the grid sees no time pass between
		// them.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}
}
