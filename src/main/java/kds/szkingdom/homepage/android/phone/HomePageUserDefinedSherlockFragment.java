/*
 * Lets the user choose which shortcut menu entries are enabled, using two paged drag-and-drop
 * grids: one for added items and one for items still available. onViewCreated loads both lists
 * through ShortCutMenuGroupSQLMgr and sets the KDS_SM_ZDY entry aside. An edit-button tap reaches
 * mHandler, which moves the item between the lists and rebuilds both grids and both counters. The
 * finish menu item clears the shortcut table, writes every item back with its flag, broadcasts
 * SHORTCUT_MENU_DEFINED_FINISHED and closes the activity.
 */
package kds.szkingdom.homepage.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.android.phone.utils.DataCleanManager;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.homepage.android.phone.R;

import java.util.Comparator;
import java.util.List;

import kds.fennovik.abs.android.pageddragdropgrid.OnPageChangedListener;
import kds.fennovik.abs.android.pageddragdropgrid.PagedDragDropGrid;
import kds.szkingdom.homepage.android.adapter.ShortcutEditAdapter;
import kds.fennovik.homepage.android.sqLite.ShortCutMenuGroupSQLMgr;
import kds.szkingdom.homepage.android.util.ItemInfo;

public class HomePageUserDefinedSherlockFragment extends BaseHomePageSherlockFragment {

	private PagedDragDropGrid mPagedDragDropGrid;
	/**
	 * 已添加项集合
	 */
	private List<ItemInfo> enableItemsList;
	private List<ItemInfo> disableItemsList;// 可添加的项集合
	/**
	 * 自定义快捷功能项(KDS_SM_ZDY)
	 */
	private ItemInfo zdyItem;
	private ItemInfo mItem;
	private ShortcutEditAdapter mEnableShortcutEditAdapter;
	private TextView tv_noticeAdded;// 提示信息，已添加项
	private TextView tv_noticeUnAdded;
	private ShortcutEditAdapter unenableShortcutEditAdapter;
	private PagedDragDropGrid mPagedDragDropGridUnadded;
	private ShortCutMenuGroupSQLMgr mShortCutMenuDataMgr;
	/**
	 * Receives the messages posted by ShortcutEditAdapter's edit buttons. obj holds the fun_key,
	 * and what is 0 for an enabled item and 1 for an available one.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String fun_key = (String) msg.obj;
			// mItem is set before the switch because updateEdit works only on this field.
			mItem = mShortCutMenuDataMgr.getItemByAction(mActivity, fun_key);	
			switch (msg.what) {
			case 0:
				// Removal is allowed only while at least 5 items are enabled, so the added list
				// never drops below 4. For example, with 5 enabled a removal leaves 4, while with
				// 4 enabled a toast is shown and nothing changes. The KDS_SM_ZDY item is not
				// counted, since it was taken out of the list.
				if (enableItemsList.size() >= 5) {					
					updateEdit(false);
					
				} else {
					KdsToast.showMessage(mActivity, "快捷菜单配置不能少于四个");
				}
				break;
			case 1:
				updateEdit(true);
				break;
			}
		};
	};
	/**
	 * true moves mItem from available to added and sets its flag to "true"; false does the
	 * reverse. Both adapters must then be re-paged, because their pages are subList views of the
	 * lists just changed.
	 */
	private void updateEdit(boolean addFlag){
		if(addFlag){
			disableItemsList.remove(mItem);
			mItem.enable_flag="true";
			enableItemsList.add(mItem);
		}else{
			disableItemsList.add(mItem);
			mItem.enable_flag="false";
			enableItemsList.remove(mItem);
		}		
		mEnableShortcutEditAdapter.setDataForEnable(enableItemsList);

		mPagedDragDropGrid.clear();
		mPagedDragDropGrid.setAdapter(mEnableShortcutEditAdapter);	
		mPagedDragDropGrid.notifyDataSetChanged();
		tv_noticeAdded.setText(String.format(Res.getString(R.string.home_tv_noticeAdded), enableItemsList ==null? 0:enableItemsList.size()));//已添加
		
		unenableShortcutEditAdapter.setDataForUnEnable(disableItemsList);
		mPagedDragDropGridUnadded.clear();
		mPagedDragDropGridUnadded.setAdapter(unenableShortcutEditAdapter);
		mPagedDragDropGridUnadded.notifyDataSetChanged();
		tv_noticeUnAdded.setText(String.format(Res.getString(R.string.home_tv_noticeUnAdded), disableItemsList == null ? 0 :disableItemsList.size()));
	}


	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.kds_homepage_userdefined_layout, container, false);
		return mainView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mShortCutMenuDataMgr = new ShortCutMenuGroupSQLMgr(mActivity);
		// The flag argument selects the list: true gives added items here, and false gives
		// available items below.
		enableItemsList = mShortCutMenuDataMgr.fromDbShortcutList(mActivity, true);
		// If several entries match, the last one wins. If none match, zdyItem stays null and
		// nothing is appended on finish.
		zdyItem = null;
		// 从已添加集合中取出KDS_SM_ZDY项，不参与编辑
		for (ItemInfo item : enableItemsList) {
			if (item.getFun_key().equals("KDS_SM_ZDY")) {
				zdyItem = item;
			}
		}
		// Kept out of the list so it is neither shown in the grid nor counted toward the minimum
		// of four.
		if (zdyItem != null) enableItemsList.remove(zdyItem);
		// 已添加项
		mPagedDragDropGrid = (PagedDragDropGrid) view.findViewById(R.id.gv_userdefined);
		mEnableShortcutEditAdapter = new ShortcutEditAdapter(mActivity, mHandler);
		if (enableItemsList != null) {
			mEnableShortcutEditAdapter.setDataForEnable(enableItemsList);
			mPagedDragDropGrid.setOnPageChangedListener(new OnPageChangedListener() {
					@Override
					public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
						
					}
				});
		}
		mPagedDragDropGrid.setAdapter(mEnableShortcutEditAdapter);
		// 提示信息
		tv_noticeAdded = (TextView) view.findViewById(R.id.tv_noticeAdded);
		tv_noticeAdded.setText(String.format(
				Res.getString(R.string.home_tv_noticeAdded), 
				enableItemsList == null ? 0 : enableItemsList.size()));

		// 未添加项
		disableItemsList = mShortCutMenuDataMgr.fromDbShortcutList(mActivity, false);
		mPagedDragDropGridUnadded = (PagedDragDropGrid) view.findViewById(R.id.gv_userdefined_unadded);
		unenableShortcutEditAdapter = new ShortcutEditAdapter(mActivity, mHandler);
		if (disableItemsList != null) {
			unenableShortcutEditAdapter.setDataForUnEnable(disableItemsList);
		}
		mPagedDragDropGridUnadded.setAdapter(unenableShortcutEditAdapter);
		// 提示信息
		tv_noticeUnAdded = (TextView) view.findViewById(R.id.tv_noticeUnAdded);
		tv_noticeUnAdded.setText(String.format(
				Res.getString(R.string.home_tv_noticeUnAdded), 
				disableItemsList == null ? 0 : disableItemsList.size()));
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.home_short_define_title));

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.kds_homepage_finish_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The KDS_SM_ZDY item is appended after the edited items. Rows are then written in list
		// order: added items in grid order, then that item, then the available items.
		if (item.getItemId() == R.id.menu_item_finish) {
			// 结束菜单编辑后，再次重置sqlite
			if (zdyItem != null) enableItemsList.add(zdyItem);// 添加默认KDS_SM_ZDY类项
			// The whole table is cleared first, so the inserts below replace every row instead of
			// adding duplicates.
			DataCleanManager.cleanDatabaseByName(mActivity, "shortcut_menu_table");

			for (ItemInfo itemInfo : enableItemsList) {
				mShortCutMenuDataMgr.insertNewMenu(mActivity, itemInfo.fun_key, itemInfo.title, 
						itemInfo.svg_content, itemInfo.icon_url, itemInfo.color, itemInfo.intent, 
						itemInfo.page_num, itemInfo.page_item, itemInfo.enable_flag);
			}

			for (ItemInfo itemInfo : disableItemsList) {
				mShortCutMenuDataMgr.insertNewMenu(mActivity, itemInfo.fun_key, itemInfo.title, 
						itemInfo.svg_content, itemInfo.icon_url, itemInfo.color, itemInfo.intent, 
						itemInfo.page_num, itemInfo.page_item, itemInfo.enable_flag);
			}
			Intent intent = new Intent("SHORTCUT_MENU_DEFINED_FINISHED");
			mActivity.sendBroadcast(intent);
			// Execution still falls through to super.onOptionsItemSelected after finish().
			mActivity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Orders ItemInfo by ascending page_item through subtraction. For example, 3 against 7 gives
	 * -4, so 3 sorts first. Arguments that are not ItemInfo throw ClassCastException.
	 */
	public class SortComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			ItemInfo lhsItem = (ItemInfo) lhs;
			ItemInfo rhsItem = (ItemInfo) rhs;
					
			return lhsItem.page_item - rhsItem.page_item;
		}

	}
}
