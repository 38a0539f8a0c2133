/*
 * Lists the credit account's orders for the date range saved in PrefsStore by the query screen.
 * loadData reads both dates, uses the today's-orders query when both equal today and the history
 * query otherwise, then builds the table adapter. ListQueryCallback turns the reply into
 * contentArray and cellColors and passes them to refreshData. isHistory also decides whether the
 * date or the time fills column eight. onResume empties the table before the reply arrives.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.columns.JYColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.util.LifecycleHooks;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

/********************************************************************************* * 融资融券 委托单查询列表
 */
public class JY_ZRTJR_ZXRZRQ_WTCXListActivity extends JYQueryActivity
		implements AbsListView.OnScrollListener {
	public JY_ZRTJR_ZXRZRQ_WTCXListActivity() {
		super();
		currentIndex = 1310;
		setBottomEnabled(false);// 不需底部
	}

	/**
	 * Each row has 17 cells; ListQueryCallback fills the first nine and leaves the rest "".
	 */
	int columnCount = 12 + 5;
	int rowCount = 12 + 5;

	private String[][] cellTexts = new String[0][columnCount];
	int[][] cellColors = new int[0][rowCount];

	private String startDate;

	private String endDate;

	private ListQueryCallback queryCallback = new ListQueryCallback(this, this);

	/**
	 * Set by loadData. initView reads it to choose the title, and the callback reads it to choose
	 * the date or time column.
	 */
	boolean isHistory = true;

	static boolean markReturn(JY_ZRTJR_ZXRZRQ_WTCXListActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zrt_jr_wtcx_list;
	}

	@Override
	protected final void onViewAttached(View view) {
		// Navigates to 1309 with the last argument true.
		AdviserUtil.onUserAction();
		navigate(1309, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		if (isHistory)
			toggleButton.setText("\u5386\u53f2\u59d4\u6258\u67e5\u8be2");
		else
			toggleButton.setText("\u59d4\u6258\u67e5\u8be2");
		if (titleRightButton != null) {
			titleRightButton.setText("\u91cd\u67e5");
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// Both keys must have been written, as the query screen's setters do, because
		// startDate.equals is called on the stored value.
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Today as yyyyMMdd with padding; month 3, day 7 gives a string ending in 0307.
		StringBuilder now_ymd = new StringBuilder();
		now_ymd.append(String.valueOf(year))
				.append(String.valueOf(month >= 10 ? ("" + month)
						: ("0" + month)))
				.append(String.valueOf(day >= 10 ? ("" + day) : ("0" + day)));
		// 起止日期都是今天时查当日委托，否则查历史委托
		if (startDate.equals(endDate) && startDate.equals(now_ymd.toString()))
			isHistory = false;
		else
			isHistory = true;

		// The loading indicator is dismissed in ListQueryCallback.onShowStatus.
		showLoading(this); // 查询

		if (isHistory) {
			// Only the history query receives the start and end dates.
			JyRequestSender.queryHistoryEntrusts(
					AppContext.getAccountType(2),
					AppContext.getAccountNo(2), "",
					startDate, endDate, AppContext.getCustomerNo(),
					AppContext.getBranchNo(), "", "", "5",
					queryCallback, 5);

		} else {
			JyRequestSender.queryTodayEntrusts("Z",
					AppContext.getAccountType(2),
					AppContext.getAccountNo(2), "", "0",
					AppContext.getCustomerNo(), AppContext.getBranchNo(), "", "5", 4,
					queryCallback, "jydrwtcx");
		}

		resultListView = (ScrollListView) findViewById(R.id.lv_entrust_list);
		if (resultListView != null) {
			// Built from the inherited contentArray with no row-click listener, so rows here are
			// only displayed.
			resultAdapter = new JYSLVAdapter(this, JYColumnConfig.entrustColumns(),
					contentArray, cellColors, rowCount, null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	protected final void requireLogin() {
	}


	@Override
	protected void onPause() {
		super.onPause();
		LifecycleHooks.onActivityPause();
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empties the table so rows from an earlier visit are not shown while the new reply is
		// pending.
		resultListView.reset();
		resultAdapter.setData(new String[0][columnCount], cellColors); // 清除数据
		resultAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		DialogUtil.showConfirm(this, "\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new ListExitConfirmListener(this), null);
	}

	/** The orders reply: one table row an order (the date in the history mode, else the time). */
	static final class ListQueryCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_WTCXListActivity> {
		ListQueryCallback(Activity activity, JY_ZRTJR_ZXRZRQ_WTCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply returns early and leaves the table as it was.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			EntrustQueryResult r = (EntrustQueryResult) ptl;
			String[][] cells = new String[r.count][owner.columnCount];
			int[][] colors = new int[r.count][owner.rowCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出", String.format("%.2f", r.prices[i]),
						String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i],
						owner.isHistory && r.dates != null ? r.dates[i] : r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			// Both are stored before refreshData, so the fields match what the table shows.
			owner.contentArray = cells;
			owner.cellColors = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ListExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCXListActivity activity;

		ListExitConfirmListener(JY_ZRTJR_ZXRZRQ_WTCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
