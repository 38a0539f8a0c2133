/*
 * Shows the result list for the pending-contract query. Each resume clears the list, shows a
 * loading indicator and sends a query built from the session and a saved date range; the reply
 * goes to the nested DghhycxNetListener. loadData reads that range from the
 * JY_YDGH_DGHHYCX_START_DATE and JY_YDGH_DGHHYCX_END_DATE preferences, hides the filter panel and
 * binds a JYSLVAdapter over empty 27-column value and type tables. Back and title taps go to index
 * 1121, the agreed-repurchase menu, unless the current index is 1020; in that case the base class
 * handles them.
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
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.LifecycleHelper;
import custom.android.widget.ScrollListView;

/**
 * 待购回合约查询列表activity
 */
public class JY_YDGH_DGHHYCXListActivity extends JYQueryActivity {

	private String startDate;
	private String endDate;
	private LinearLayout filterLayout;
	private DghhycxNetListener queryHelper;
	private int columnCount = 27;
	int typeColumnCount = 27;
	String[][] cellValues;
	int[][] cellTypes;

	/**
	 * The tables start with zero rows, so the adapter gets real arrays before any reply arrives.
	 * 27 is also the column count passed to the adapter in loadData.
	 */
	public JY_YDGH_DGHHYCXListActivity() {
		super();
		cellValues = new String[0][columnCount];
		cellTypes = new int[0][typeColumnCount];
		queryHelper = new DghhycxNetListener(this, this);
		currentIndex = 1123;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cp;
	}

	@Override
	protected final void onViewAttached(View v) {
		AdviserUtil.resetAdviser();
		// Attaching the view navigates straight to index 1122, the same index the menu uses for
		// its pending-contract entry.
		navigate(1122, AppStore.PrefsStore, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("待购回合约查询");
		toggleButton.setEnabled(false);
		setTitleView(contentView);
	}

	@Override
	protected final void onTitleClick(View v) {
		// 点击标题面板
		AdviserUtil.resetAdviser();
		// Index 1020 falls through to the base title behaviour. Every other index returns to the
		// menu screen (1121).
		if (currentIndex == 1020) {
			super.onTitleClick(v);
		} else {
			navigate(1121, AppStore.PrefsStore, -1, true);
		}
	}

	// 下面是查询结果区

	@Override
	protected final void loadData() {
		super.loadData();

		// 更新UI
		startDate = AppStore.PrefsStore.getString("JY_YDGH_DGHHYCX_START_DATE");
		endDate = AppStore.PrefsStore.getString("JY_YDGH_DGHHYCX_END_DATE");
		filterLayout = (LinearLayout) findViewById(R.id.kX);
		filterLayout.setVisibility(View.GONE);
		// The adapter is only built when R.id.ol is found. onResume calls both the list and the
		// adapter directly, so the layout must contain that view.
		resultListView = (ScrollListView) findViewById(R.id.ol);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, DataProvider
					.getDghhycxItems(), cellValues, cellTypes, typeColumnCount,
					null);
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
		// The shared lifecycle helper is told about the pause before the framework's onPause runs.
		LifecycleHelper.onActivityPaused();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		// The request timeout is read from a dimension resource, not a constant.
		int timeOut = ResourceUtil.getDimenInt(R.dimen.bF);
		// Arguments are the session value, name and token for slot 1, the saved range, the flag
		// "0" and the reply listener. The purchase-contract list sends "2" in the flag position.
		JyRequestSender.sendQuery("Z", AppContext.getSessionValue(1),
				AppContext.getSessionName(1), AppContext.getSessionToken(),
				startDate, endDate, "0", queryHelper, "jy_ydgh_dghhycx",
				timeOut);
		// The list is scrolled to the top and reset, then given an empty 27-column table and
		// invalidated. This clears rows from an earlier query while the new reply is pending.
		resultListView.scrollTo(0);
		resultListView.reset();

		// 刷新
		resultAdapter.setData(new String[0][columnCount], cellTypes);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	/**
	 * Adds no behaviour. It only fixes TradeRowsCallback's owner type to this activity, so any
	 * reply handling lives in TradeRowsCallback.
	 */
	static final class DghhycxNetListener extends TradeRowsCallback<JY_YDGH_DGHHYCXListActivity> {
		DghhycxNetListener(Activity activity, JY_YDGH_DGHHYCXListActivity owner) {
			super(activity, owner);
		}
	}
}
