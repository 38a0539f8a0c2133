/*
 * Shows the credit-trading menu: titles and icon ids from resource arrays fill a FundHomeAdapter
 * list. Tapping a row stores that position's mode under JY_MM, unless it is negative, and then
 * navigates. The value at the same position in iconIds serves as the navigate target, and the
 * contract list screen reads and clears JY_MM in its own loadData.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.UiHelper;

public class JY_ZRTJR_ZXRZRQ_HomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * 数据列表相关 
	 */
	public ListView listView; //主view
	/**
	 * Made in a field initializer; the listener only keeps the activity reference until a row is
	 * tapped.
	 */
	private HomeItemClickListener itemClickListener = new HomeItemClickListener(this);
	public FundHomeAdapter adapter; // listview 的适配器
	public String[] titles ;
	public int[] iconIds;
	/**
	 * 构造函数：初始化菜单标题、图标及下标
	 */
	public JY_ZRTJR_ZXRZRQ_HomeActivity() {
		currentIndex = 1300;
		titles = ResUtil.getStringArray(R.array.zxrzrq_menu_titles);
		iconIds = ResUtil.getIntArray(R.array.zxrzrq_menu_icons);
		setBottomEnabled(false);
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_zxrzrq_home;// 负债首页界面
	}
	@Override
	protected final void initView() {
		super.initView(); // 见JYBaseActivity
		// The title is entry 1 of zrt_module_titles.
		title = ResUtil.getStringArray(R.array.zrt_module_titles)[1];// 设置title
		toggleButton.setText(title); // 设置标题,
	}

	@Override
	protected final void loadData() { // 加载数据
		super.loadData();
		listView = (ListView) findViewById(R.id.zxrzrq_home_listview);
		// The adapter takes the arrays loaded in the constructor, so titles and iconIds must line
		// up by position.
		adapter = new FundHomeAdapter(this, titles, iconIds);//适配器
		listView.setAdapter(adapter); // 绑定适配器
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected final void requireLogin() {
		return;// 不做任何操作
	}
	@Override
	protected void onPause() {
		super.onPause();
		UiHelper.reset();
		// returnFlag decides what GO holds after leaving: 1281 when it is false, -1 when it is
		// true.
		if (!this.returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	protected final void confirmExit() {
		AdviserUtil.hide();
		DialogUtil.showConfirmDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new HomeExitListener(this), null);
	};

	/** A row sets the trade mode of the pad it opens (zxrzrq_menu_modes; -1: none) and opens its screen. */
	static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_HomeActivity activity;

		HomeItemClickListener(JY_ZRTJR_ZXRZRQ_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// zxrzrq_menu_modes is indexed by the list position, like titles and iconIds, so all
			// three arrays must have the same order and length.
			int mode = ResUtil.getIntArray(R.array.zxrzrq_menu_modes)[position];
			// A negative mode leaves JY_MM untouched.
			if (mode >= 0) {
				PrefsStore.putInt("JY_MM", mode);
			}
			activity.navigate(activity.iconIds[position], null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class HomeExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HomeActivity activity;

		HomeExitListener(JY_ZRTJR_ZXRZRQ_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
