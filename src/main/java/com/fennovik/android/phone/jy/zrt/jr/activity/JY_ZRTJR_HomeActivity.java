/*
 * Shows a menu list whose row labels come from one string array resource and whose navigation
 * targets come from a parallel int array; tapping row i navigates to tabIds[i]. The arrays are
 * read in the constructor, bound to the list in loadData, and read again by the click listener, so
 * both must stay the same length. onPause writes 1281 or -1 under the "GO" preference key
 * depending on returnFlag, and the exit prompt logs the session out before finishing the screen.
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

public class JY_ZRTJR_HomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	private FundHomeAdapter adapter;
	private String[] tabNames;
	int[] tabIds;

	/**
	 * Created at field initialisation with a reference to this activity, so loadData can attach it
	 * without building a new one.
	 */
	private HomeItemClickListener itemClickListener = new HomeItemClickListener(this);

	public JY_ZRTJR_HomeActivity() {
		// 1281 is also the value onPause stores under "GO" when returnFlag is false.
		super.currentIndex = 1281;
		tabNames = ResourceHelper.getStringArray(R.array.M);
		// Parallel to tabNames: position 2 in the list is labelled tabNames[2] and opens
		// tabIds[2].
		tabIds = ResourceHelper.getIntArray(R.array.L);
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {

		return R.layout.G;
	}

	@Override
	protected final void initView() {
		super.initView();

		title = ResourceHelper.getString(R.string.gc);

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
		// returnFlag false stores this screen's own index 1281; true stores -1.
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.dismiss();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new HomeExitListener(this), null);
	}

	static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_HomeActivity activity;

		HomeItemClickListener(JY_ZRTJR_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.navigate(activity.tabIds[position], null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class HomeExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_HomeActivity activity;

		HomeExitListener(JY_ZRTJR_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logout runs before finish, so the session is ended even though only this screen is
			// being closed.
			AppContext.logout();
			activity.finish();
		}
	}
}
