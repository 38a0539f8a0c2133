package com.fennovik.activity.basephone;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.android.phone.R;

/**
 * Base of the fragment screens: it keeps the host activity and its action bar, and runs
 * onResumeInit each time the fragment comes to the front (resumed, or shown again in the stack),
 * where each screen sets up its bar.
 */
public class BaseSherlockFragment extends SherlockFragment {
	public SherlockFragmentActivity mActivity;
	public ActionBar mActionBar;
	private boolean canAutoRefresh = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SherlockFragmentActivity) activity;
		mActionBar = mActivity.getSupportActionBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			onResumeInit();
		}
	}

	/** The screen comes to the front: the top tab row is hidden until the screen shows its own. */
	public void onResumeInit() {
		View tabRow = mActivity == null ? null : mActivity.findViewById(R.id.kds_top_tab_bar);
		if (tabRow != null) {
			tabRow.setVisibility(View.GONE);
		}
	}

	public Intent getIntent() {
		return mActivity == null ? null : mActivity.getIntent();
	}

	public void backHomeCallBack() {
		if (mActivity instanceof BaseSherlockFragmentActivity) {
			((BaseSherlockFragmentActivity) mActivity).backKeyCallBack();
		} else if (mActivity != null) {
			mActivity.finish();
		}
	}

	public void onCreateOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public void refresh() {
	}

	/** The bar's search opens the stock search, its refresh refreshes this screen. */
	@Override
	public void onMenuItemAction(View view) {
		if (view.getId() == R.id.sb_search) {
			showAddUserStockDialog();
		} else if (view.getId() == R.id.sb_refresh) {
			refresh();
		}
	}

	public void autoRefresh() {
		if (canAutoRefresh) {
			refresh();
		}
	}

	public void setCanAutoRefresh(boolean canAutoRefresh) {
		this.canAutoRefresh = canAutoRefresh;
	}

	public void showNetReqProgress() {
		if (mActionBar != null) {
			mActionBar.showNetReqProgress();
		}
	}

	public void hideNetReqProgress() {
		if (mActionBar != null) {
			mActionBar.hideNetReqProgress();
		}
	}

	public void showAddUserStockDialog() {
		if (mActivity instanceof BaseSherlockFragmentActivity) {
			((BaseSherlockFragmentActivity) mActivity).showAddUserStockDialog();
		}
	}

	public void hideNetReqDialog() {
		hideNetReqProgress();
	}

	public void onUpdateActivityUi(Object tag) {
		if (mActivity instanceof BaseSherlockFragmentActivity) {
			((BaseSherlockFragmentActivity) mActivity).onUpdateActivityUi(tag);
		}
	}

	public Fragment switchFragmentForStack(Fragment fragment) {
		return ((BaseSherlockFragmentActivity) mActivity).switchFragmentForStack(fragment);
	}

	public Fragment switchFragmentForStack(String className) {
		return ((BaseSherlockFragmentActivity) mActivity).switchFragmentForStack(className);
	}

	public Fragment switchFragmentForStack(Intent intent) {
		return ((BaseSherlockFragmentActivity) mActivity).switchFragmentForStack(intent);
	}
}
