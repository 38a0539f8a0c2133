/*
 * Shows the variety-info result list, reached from the date form's query button (index 1126).
 * loadData reads the JY_YDGH_PZXXCX start and end preferences, hides the filter panel and binds a
 * 15-column JYSLVAdapter over DataProvider.getPzxxItems. Each resume sends a query with that range
 * through sendSimpleQuery, which takes no flag or timeout argument. The reply goes to
 * PzxxcxNetListener. Back and title taps return to the menu (1121) unless the current index is
 * 1020.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.AppStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.LifecycleHelper;
import custom.android.widget.ScrollListView;

/**
 * 品种信息查询列表activity
 */
public class JY_YDGH_PZXXCXListActivity extends JYQueryActivity {

	private String startDate;
	private String endDate;
	private LinearLayout filterLayout;
	private PzxxcxNetListener queryHelper;
	int columnCount = 15;
	int typeColumnCount = 15;
	String[][] cellValues;
	int [][] cellTypes;
	 
	/**
	 * Zero-row tables keep the adapter valid before a reply. The 15 columns match the count given
	 * to JYSLVAdapter.
	 */
	public JY_YDGH_PZXXCXListActivity(){
		super();
		cellValues= new String[0][columnCount];
		cellTypes = new int[0][typeColumnCount];
		queryHelper = new PzxxcxNetListener(this, this);
		currentIndex = 1126;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cp;
	}

	@Override
	protected final void onViewAttached(View v) {
		AdviserUtil.resetAdviser();
		// Attaching the view navigates to index 1125, the variety-info date form.
		navigate(1125, AppStore.PrefsStore, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("品种信息查询");
		toggleButton.setEnabled(false);
		setTitleView(contentView);
	}

	@Override
	protected final void onTitleClick(View v) {
		// 点击标题面板
		AdviserUtil.resetAdviser();
		// Index 1020 uses the base title behaviour, and any other index goes to the menu.
		if (currentIndex == 1020) {
			super.onTitleClick(v);
		} else {
			navigate(1121, AppStore.PrefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// 更新UI
		startDate = AppStore.PrefsStore.getString("JY_YDGH_PZXXCX_START_DATE");
		endDate = AppStore.PrefsStore.getString("JY_YDGH_PZXXCX_END_DATE");
		filterLayout = (LinearLayout) findViewById(R.id.kX);
		filterLayout.setVisibility(View.GONE);
		// The adapter exists only when R.id.ol is found. onResume dereferences both, so the layout
		// must include it.
		resultListView = (ScrollListView) findViewById(R.id.ol);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, DataProvider
					.getPzxxItems(), cellValues, cellTypes, typeColumnCount, null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.resetAdviser();
		if (currentIndex == 1020)
			super.onBackKey();
		else
			navigate(1121, AppStore.PrefsStore, -1, true);
	}

	@Override
	protected void onPause() {
		// The lifecycle helper is notified before the framework's onPause.
		LifecycleHelper.onActivityPaused();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		// Sends the session value, name and token for slot 1, the saved range, the reply listener
		// and the request key, with no status flag or timeout.
		JyRequestSender.sendSimpleQuery("Z", AppContext.getSessionValue(1),
				AppContext.getSessionName(1), AppContext.getSessionToken(),
				startDate, endDate, queryHelper, "jy_ydgh_pzxxcx");
		// Resets the scroll and the list, then swaps in an empty 15-column table, so earlier rows
		// disappear until the new reply arrives.
		resultListView.scrollTo(0);
		resultListView.reset();

		// 刷新
		resultAdapter.setData(new String[0][columnCount], cellTypes);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	/**
	 * Only binds TradeRowsCallback to this activity type and adds no handling of its own.
	 */
	static final class PzxxcxNetListener extends TradeRowsCallback<JY_YDGH_PZXXCXListActivity> {
		PzxxcxNetListener(Activity activity, JY_YDGH_PZXXCXListActivity owner) {
			super(activity, owner);
		}
	}
}
