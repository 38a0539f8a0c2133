/*
 * Robolectric tests of user-stock groups, backed by the StockZiXuanGroupSQLMgr and
 * ZiXuanGroupMemberSQLMgr tables. They cover the group editor's add dialog and delete buttons, and
 * the ADD_USER_STOCK broadcast receiver. They also cover GroupManager's name check and the
 * group-choice fragment and adapter. Each test seeds groups and members through the SQL managers,
 * drives the views, then reads the tables back. button() searches a dialog's view tree for a
 * button by its label.
 */
package kds.szkingdom.android.phone.userstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import custom.szkingdom2014.android.phone.R;
import kds.fennovik.android.phone.activity.hq.AddUserStockBroadcastReceive;
import kds.fennovik.android.phone.activity.hq.SelectGroupFragment;
import kds.fennovik.android.phone.sqLite.ZiXuanGroupMemberSQLMgr;
import kds.fennovik.android.phone.util.GroupManager;
import kds.szkingdom.android.phone.activity.hq.UserStockGroupEditActivity;
import kds.szkingdom.android.phone.adapter.UserStockSelectGroupAdapter;
import kds.szkingdom.android.phone.sqLite.StockZiXuanGroupSQLMgr;

/** User-stock groups: the group editor screen, the add-stock broadcast and the group rules. */
@RunWith(RobolectricTestRunner.class)
public class UserStockGroupTest {

	@Test
	public void addAndDeleteGroups() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Seeding 新分组2 before the editor opens makes the add dialog propose 新分组3 as the next free
		// default name.
		StockZiXuanGroupSQLMgr.insertNewGroupName(ctx, "新分组2");
		UserStockGroupEditActivity edit = Robolectric.buildActivity(UserStockGroupEditActivity.class).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.ti_userstock);

		edit.findViewById(R.id.add_group).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.editText);
		assertEquals("新分组3", name.getText().toString());
		// The name 全部 is refused: after 确定 the dialog is still showing and no group is added.
		name.setText("全部");
		button(dialog.getWindow().getDecorView(), "确定").performClick();
		assertTrue(dialog.isShowing());
		name.setText("科技");
		button(dialog.getWindow().getDecorView(), "确定").performClick();
		// Only the seeded group and the accepted one exist, in insertion order, and the editor's
		// list shows both rows.
		assertEquals(List.of("新分组2", "科技"), StockZiXuanGroupSQLMgr.getAllGroupDataForEdit(ctx));
		assertEquals(2, list.getAdapter().getCount());

		// Puts a stock into 新分组2 so that deleting the group has a member to deal with.
		ZiXuanGroupMemberSQLMgr.insertUserStockMember(ctx, "浦发银行", "600000", "2", "新分组2");
		View row = list.getAdapter().getView(0, null, list);
		// Deleting takes two clicks on the row, btn_del and then btn_del_sure; the stock stays in
		// 全部 after its group is gone.
		row.findViewById(R.id.btn_del).performClick();
		row.findViewById(R.id.btn_del_sure).performClick();
		assertEquals(List.of("科技"), StockZiXuanGroupSQLMgr.getAllGroupDataForEdit(ctx));
		assertTrue(ZiXuanGroupMemberSQLMgr.isStockExistOnGroup(ctx, "600000", "全部"));
	}

	@Test
	public void broadcastAndRules() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The extras are cast to CharSequence, which selects the putExtra(String, CharSequence)
		// overload, so they are stored as CharSequences rather than Strings.
		Intent intent = new Intent("kds.intent.action.ADD_USER_STOCK").putExtra("AppPackageName", (CharSequence) ctx.getPackageName())
				.putExtra("StockCode", (CharSequence) "600036").putExtra("StockName", (CharSequence) "招商银行")
				.putExtra("MarketId", (CharSequence) "2");
		new AddUserStockBroadcastReceive().onReceive(ctx, intent);
		assertTrue(ZiXuanGroupMemberSQLMgr.isStockExistOnGroup(ctx, "600036", "全部"));
		// The same intent, now naming another package and another code, is ignored: 601318 never
		// reaches 全部.
		intent.putExtra("AppPackageName", (CharSequence) "other.app").putExtra("StockCode", (CharSequence) "601318");
		new AddUserStockBroadcastReceive().onReceive(ctx, intent);
		assertFalse(ZiXuanGroupMemberSQLMgr.isStockExistOnGroup(ctx, "601318", "全部"));

		// A name of blanks and an eleven-character name are refused, while a name padded with
		// spaces is accepted.
		assertFalse(GroupManager.checkNameValidity(ctx, "  "));
		assertFalse(GroupManager.checkNameValidity(ctx, "一二三四五六七八九十一"));
		assertTrue(GroupManager.checkNameValidity(ctx, " 银行 "));
	}

	/** The group choice for a stock, built again by the system (as after a rotation), keeps the stock and its group and moves the stock into the group picked. */
	@Test
	public void recreatedGroupChoiceMovesItsStock() {
		Context ctx = RuntimeEnvironment.getApplication();
		StockZiXuanGroupSQLMgr.insertNewGroupName(ctx, "科技");
		StockZiXuanGroupSQLMgr.insertNewGroupName(ctx, "银行");
		ZiXuanGroupMemberSQLMgr.insertUserStockMember(ctx, "浦发银行", "600000", "2", "科技");
		// A plain SherlockFragmentActivity hosts the fragment in its abs__content container, with
		// 600000 and its group 科技 passed to the constructor.
		ActivityController<SherlockFragmentActivity> host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(R.id.abs__content, new SelectGroupFragment("600000", "科技")).commit();
		// Lets the commit run so the fragment exists before recreate() rebuilds the activity and
		// restores it.
		ShadowLooper.idleMainLooper();
		host.recreate();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) host.get().findViewById(R.id.user_stock_group_list);
		// Row 0 showing the selected icon after the rebuild shows the fragment still knows the
		// stock's current group.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.selected_icon).getVisibility());
		list.getAdapter().getView(1, null, list).performClick();
		// Clicking row 1 picks 银行; the options item with id btn_cancel is then sent to the host,
		// after which the stock is found in 银行.
		host.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.btn_cancel));
		assertTrue(ZiXuanGroupMemberSQLMgr.isStockExistOnGroup(ctx, "600000", "银行"));
	}

	/** In the group choice, a pick made before the preselected row is drawn stays the only pick. */
	@Test
	public void pickBeforePreselectedRowIsDrawnStaysTheOnlyPick() {
		Context ctx = RuntimeEnvironment.getApplication();
		StockZiXuanGroupSQLMgr.insertNewGroupName(ctx, "科技");
		StockZiXuanGroupSQLMgr.insertNewGroupName(ctx, "银行");
		// Built directly on the data for 科技, so which row is preselected comes only from that
		// data.
		UserStockSelectGroupAdapter groups = new UserStockSelectGroupAdapter(ctx);
		groups.setData(StockZiXuanGroupSQLMgr.getAllGroupDataForSelectUi(ctx, "科技"));
		ListView list = new ListView(ctx);
		// Row 1 is clicked before row 0 has ever had a view; once row 0 is drawn its icon is GONE,
		// and the adapter reports 银行 as the selected group.
		groups.getView(1, null, list).performClick();
		assertEquals(View.GONE, groups.getView(0, null, list).findViewById(R.id.selected_icon).getVisibility());
		assertEquals("银行", groups.getSelectedGroupName());
	}

	/**
	 * Depth-first search of v's tree, returning the first Button whose text equals text exactly,
	 * or null when there is none.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
