/*
 * Shows the fund home menu as a list and opens a screen when a row or a popup option is chosen.
 * The constructor reads two resource arrays, titles and icon entries, which are paired by
 * position. loadData binds them to FundHomeAdapter and wires row clicks and scrolling to this
 * activity. A row's entry in menuIcons is the value passed to navigate. refreshData installs a
 * fixed four-entry menu in MenuManager, and onPopupReady registers a callback whose choices open
 * the targets of the registered popup.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;

/**
 * 基金home页
 * 
 */
public class FundCNHomeActivity extends FundBaseActivity implements AbsListView.OnScrollListener {
	private String[] menuTitles;
	int[] menuIcons;
	private FundHomeAdapter homeAdapter;
	private ListView homeListView;

	public FundCNHomeActivity() {
		super();
		currentIndex = 5303;
		// Row i shows menuTitles[i] and navigates with menuIcons[i], so the two arrays must match
		// in length and order.
		menuTitles = ResourceUtil.getStringArray(R.array.fund_cn_home_titles);
		menuIcons = ResourceUtil.getIntArray(R.array.fund_cn_home_icons);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.home;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText(ResourceUtil.getString(R.string.fund_cn_home_title));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		homeListView = (ListView) findViewById(R.id.listview_home);
		// The same menuIcons array feeds both the adapter and the click listener, so the row drawn
		// and the screen opened always come from one position.
		homeAdapter = new FundHomeAdapter(this, menuTitles, menuIcons);
		homeListView.setAdapter(homeAdapter);
		homeListView.setOnItemClickListener(itemClickListener);
		homeListView.setOnScrollListener(this);
	}

	@Override
	protected final void refreshData() {

		// Titles and drawables are paired by position, so both arrays must keep the same length.
		String[] tempTitles = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] tempResIdxs = new int[] { R.drawable.ic_menu_recent, R.drawable.ic_menu_change_rank,
				R.drawable.ic_menu_overall_rank, R.drawable.ic_menu_news };
		MenuManager.getInstance().setMenu(tempTitles, tempResIdxs);
	}

	/**
	 * Built as a field initializer, so it already exists when loadData attaches it.
	 */
	private FundCNMenuClickListener itemClickListener = new FundCNMenuClickListener(this, (byte) 0);

	@Override
	protected final void onPopupReady(CallbackRegistry callbackRegistry) {
		// The callback keeps the registry itself and casts it to OptionPopup on every choice, so
		// the registry handed in here has to be an OptionPopup.
		callbackRegistry.register(new FundCNPopupCallback(this, callbackRegistry));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scrolling and scroll-state changes only count as user activity; the menu has no
		// highlight to repaint.
		AdviserUtil.notifyUserActive();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.notifyUserActive();
	}

	/** A menu row opens the screen its icon entry names (ETF 2037, LOF 2031). */
	static final class FundCNMenuClickListener implements AdapterView.OnItemClickListener {
		private final FundCNHomeActivity activity;

		FundCNMenuClickListener(FundCNHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.notifyUserActive();
			// The tapped position indexes menuIcons directly, and that value is passed to navigate
			// with no extra data.
			activity.navigate(activity.menuIcons[position], null, -1, false);
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class FundCNPopupCallback implements AdapterView.OnItemClickListener {
		private final FundCNHomeActivity activity;
		private final CallbackRegistry registry;

		FundCNPopupCallback(FundCNHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position p opens targets[p] of the popup, read from the registry on each tap.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
