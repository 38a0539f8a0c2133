/*
 * Shows a second-level menu whose row labels and navigation targets come from two parallel
 * resource arrays; tapping row i navigates to tabIds[i]. Its title is the first entry of the array
 * that JY_ZRTJR_HomeActivity uses as menu labels. The arrays are read in the constructor and bound
 * in loadData. onPause writes 1281 or -1 under "GO" according to returnFlag, and the exit prompt
 * logs out before finishing.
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
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;

import custom.android.ui.PopupHelper;

public class JY_ZRTJR_YDJRYW_HomeActivity extends JYBaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * These fields are public, unlike the same fields in JY_ZRTJR_HomeActivity, so any class can
	 * reach them.
	 */
	public ListView listView;
	public FundHomeAdapter adapter;
	public String[] tabNames;
	public int[] tabIds;
	
	private YdjrywItemClickListener itemClickListener = new YdjrywItemClickListener(this);

	public JY_ZRTJR_YDJRYW_HomeActivity() {
		// This screen's index is 1282, while onPause stores 1281, the home menu's index, when
		// returnFlag is false.
		super.currentIndex = 1282;
		
		tabNames = ResourceHelper.getStringArray(R.array.N);
		// Index i of tabNames labels row i and tabIds[i] is its target, so both arrays need the
		// same length.
		tabIds = ResourceHelper.getIntArray(R.array.O);
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	@Override
	protected final void initView() {
		super.initView();
		// Entry 0 of R.array.M, the array whose entries label the rows of JY_ZRTJR_HomeActivity.
		title = ResourceHelper.getStringArray(R.array.M)[0];
		toggleButton.setText(title);
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void loadData() {
		super.loadData();

		listView = (ListView) this.findViewById(R.id.hX);
		
		adapter = new FundHomeAdapter(this, tabNames,tabIds);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		PopupHelper.dismiss();
		if (!returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			// 以初始值为准
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.dismiss();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new YdjrywExitListener(this), null);
	}

	static final class YdjrywItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDJRYW_HomeActivity activity;

		YdjrywItemClickListener(JY_ZRTJR_YDJRYW_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tapping position 3 navigates to tabIds[3], with the same other arguments as
			// on the home menu.
			activity.navigate(activity.tabIds[position], null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class YdjrywExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDJRYW_HomeActivity activity;

		YdjrywExitListener(JY_ZRTJR_YDJRYW_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
