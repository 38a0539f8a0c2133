package com.fennovik.activity.basephone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.KdsBottomBarWorkspace;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the fragment screens: its layout holds the top tab row and the fragment frame; the
 * bottom bar (R.id.kbbw_bottombarShortcut under the line R.id.kbbw_bottomMenuLineA) goes into the
 * action bar's bottom slot, which showBottomBar/hideBottomBar show and hide. Back goes down the
 * fragment stack.
 */
public class BaseSherlockFragmentActivity extends KingDomFragmentActivity implements ISubTabView {

	protected ISubTabView currentSubTabView = this;
	private final Map<String, ActionBarTabSwitchMangger> tabManagers = new HashMap<String, ActionBarTabSwitchMangger>();
	private KdsBottomBarWorkspace bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_base_sherlock_fragment_activity);
		ViewGroup bottomSlot = (ViewGroup) findViewById(com.actionbarsherlock.R.id.abs__bottom_action_bar);
		getLayoutInflater().inflate(R.layout.kds_bottom_bar, bottomSlot);
		bottomBar = (KdsBottomBarWorkspace) bottomSlot.findViewById(R.id.kbbw_bottombarShortcut);
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.kds_fragment_content;
	}

	/** A fragment shown again on the running screen resumes as it does when the screen resumes. */
	@Override
	protected void onFragmentShown(Fragment fragment) {
		if (fragment.isResumed()) {
			fragment.onResume();
		}
	}

	@Override
	public Activity getCurrentAct() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backKeyCallBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backKeyCallBack() {
		if (!popBackStack()) {
			finish();
		}
	}

	/** The web page on top of the stack is done: it leaves the stack. */
	public void finishWebView() {
		backKeyCallBack();
	}

	public Fragment switchWebViewForStack(Fragment fragment) {
		return switchFragmentForStack(fragment);
	}

	public Fragment switchWebViewForStackNull(Fragment fragment) {
		return switchFragmentForStack(fragment);
	}

	public void onUpdateActivityUi(Object tag) {
	}

	public void refresh() {
	}

	private int menuPriority;
	private boolean currentRefreshIsAuto;

	/** Which menu the bar shows first (1 = the screen's own buttons before the defaults). */
	public void setMenuPriority(int priority) {
		menuPriority = priority;
	}

	/** Whether the refresh under way was started by the timer (no progress shown) or by the user. */
	public void setCurrentRefreshIsAuto(boolean isAuto) {
		currentRefreshIsAuto = isAuto;
	}

	/** Called when the screen's fragments are resumed, after onResume. */
	protected void onResumeFragments() {
	}

	private boolean canAutoRefresh = false;

	/** The timed refresh (autoRefresh) refreshes only while this is set. */
	public void setCanAutoRefresh(boolean canAutoRefresh) {
		this.canAutoRefresh = canAutoRefresh;
	}

	public void autoRefresh() {
		if (canAutoRefresh) {
			refresh();
		}
	}

	private View autoRefreshView;
	private final Runnable autoRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			View view = autoRefreshView;
			if (view != null && view.isAttachedToWindow()) {
				autoRefresh();
				long delay = autoRefreshMillis();
				if (delay > 0) {
					view.postDelayed(this, delay);
				}
			}
		}
	};

	/**
	 * Calls autoRefresh every quote refresh interval (ms, 0 = no timed refresh) while view is
	 * attached; null stops it.
	 */
	public void postAutoRefresh(View view) {
		if (autoRefreshView != null) {
			autoRefreshView.removeCallbacks(autoRefreshRunnable);
		}
		autoRefreshView = view;
		if (view != null && autoRefreshMillis() > 0) {
			view.postDelayed(autoRefreshRunnable, autoRefreshMillis());
		}
	}

	private static long autoRefreshMillis() {
		return SharedPreferenceUtils.getPreference(Res.getString(R.string.pName_refresh_time),
				Res.getString(R.string.key_hq_refresh_time), Integer.valueOf(Res.getInteger(R.integer.hqDefaultRefreshTimes)));
	}

	/** A tap on the bar's search or refresh goes to the fragment shown, or to this screen when it shows none. */
	public void onMenuItemAction(View view) {
		Object page = getCurrentFragment();
		if (page instanceof SherlockFragment) {
			((SherlockFragment) page).onMenuItemAction(view);
		} else if (view.getId() == R.id.sb_search) {
			showAddUserStockDialog();
		} else if (view.getId() == R.id.sb_refresh) {
			refresh();
		}
	}

	/** Opens the stock search, where a stock is added to the watch list. */
	public void showAddUserStockDialog() {
		KActivityMgr.switchWindow(this, "com.fennovik.android.phone.keyboardelf.KdsSearchActivity", null, false);
	}

	public void showNetReqProgress() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().showNetReqProgress();
		}
	}

	public void hideNetReqProgress() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hideNetReqProgress();
		}
	}

	/** Registers the top tabs of a bottom-bar group (e.g. KDS_HangQing); its fragments show them. */
	public void initActionBarTabSwitchMangger(String groupFunKey, ActionBarTabSwitchMangger manager) {
		tabManagers.put(groupFunKey, manager);
	}

	/**
	 * The top tabs of the group key, or of the group holding a tab of that key unless the bottom item
	 * in front is that key's own page; null when none.
	 */
	public ActionBarTabSwitchMangger getActionBarTabSwitchMangger(String funKey) {
		ActionBarTabSwitchMangger manager = tabManagers.get(funKey);
		View bottomItem = bottomBar.getChildAt(bottomBar.getCurrentItem());
		if (manager == null && (bottomItem == null || !funKey.equals(bottomItem.getTag()))) {
			for (ActionBarTabSwitchMangger candidate : tabManagers.values()) {
				if (candidate.hasFunKey(funKey)) {
					return candidate;
				}
			}
		}
		return manager;
	}
}
