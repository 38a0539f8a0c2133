/*
 * Shows the orders for the date range saved by JYWTCXActivity. Each resume clears the list and
 * reads JY_WTCX_START_DATE and JY_WTCX_END_DATE from PrefsStore.params. updateHistoryMode then
 * chooses between the today query and the history query, and WtcxQueryCallback handles the reply
 * to either. The callback turns the reply into text and color arrays, stores them on the activity
 * and passes them to refreshData. onViewAttached goes back to the range screen 1040.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.widget.Toaster;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

public class JYWTCXListActivity extends JYQueryActivity {

	/**
	 * Set by updateHistoryMode; it chooses the adapter's column set in loadData, the request in
	 * onResume, and whether the callback shows a date or a time.
	 */
	boolean historyMode = true; // 历史查询方式
	private String startDate;
	private String endDate;

	public JYWTCXListActivity() {
		super();
		// Sets rowCount and colCount both to 17 and starts with no rows; WtcxQueryCallback fills 9
		// of the 17 cells in each row and leaves the rest empty.
		contentArray = new String[0][rowCount = colCount = 0x11]; // 此处根据实际字段个数修改
		stateArray = new int[0][colCount];
		currentIndex = 1041;
	}

	/**
	 * 设置查询模式
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private boolean updateHistoryMode(String startDate, String endDate) {

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// today is built in the same yyyyMMdd form the range screen saves, so 2012-3-5 gives
		// "20120305".
		String today = String.valueOf(year) + (month < 10 ? "0" + month : "" + month) + (day < 10 ? "0" + day : "" + day);
		// Only a range that starts and ends today counts as a same-day query. A range that merely
		// ends today still uses history mode. startDate must be non-null here.
		if (startDate.equals(endDate) && startDate.equals(today))
		// 起止日期都是今天，查询当日委托
		{
			historyMode = false;
		} else
		// 否则查询历史委托
		{
			historyMode = true;
		}
		return historyMode;
	}

	@Override
	protected final void onViewAttached(View view) {
		// Returns to the range screen, 1040, after putting a FROM_WTCXLIST_TO_WTCX marker in the
		// shared params.
		AdviserUtil.recordUserAction();
		PrefsStore.params.putString("FROM_WTCXLIST_TO_WTCX", "FROM_WTCXLIST_TO_WTCX");
		navigate(1040, PrefsStore.params, -1, true);
	};

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_wtcx_list;
	}

	@Override
	protected final void initView() {
		super.initView();
		title = DataProvider.getMenuTitle(5);
		toggleButton.setText(title + " \u25bc");
		if (ResourceUtil.getString(R.string.show_title_arrow).equals("0")) {
			toggleButton.setText(title);
		}
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		this.startDate = PrefsStore.params.getString("JY_WTCX_START_DATE");
		this.endDate = PrefsStore.params.getString("JY_WTCX_END_DATE");
		updateHistoryMode(startDate, endDate);
		resultListView = (ScrollListView) findViewById(R.id.slv_result);
		// The column headers follow the mode found from the saved range.
		resultAdapter = new JYSLVAdapter(this, historyMode ? DataProvider.getHistoryColumns() : DataProvider.getTodayColumns(), contentArray, stateArray, colCount, null);
		resultListView.bindAdapter(resultAdapter);

	}

	@Override
	protected void onPause() {
		// Pending toasts are cancelled before the screen leaves.
		Toaster.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Toaster.cancel();

		super.onResume();
		initView();
		// The list is emptied before the new request, so rows from the last query do not show
		// while the new one loads.
		this.resultListView.reset();
		this.resultAdapter.setData(new String[0][this.rowCount], this.stateArray);
		this.resultAdapter.notifyDataSetInvalidated();

		this.startDate = PrefsStore.params.getString("JY_WTCX_START_DATE");
		this.endDate = PrefsStore.params.getString("JY_WTCX_END_DATE");
		updateHistoryMode(startDate, endDate);

		// The loading indicator is dismissed in WtcxQueryCallback.onShowStatus.
		showLoading(this);
		if (historyMode)
		// 历史委托查询
		{
			JyRequestSender.queryEntrust(AppContext.getAccount(1), AppContext.getAccountType(1), "1", startDate, endDate, new WtcxQueryCallback(this, this));
		} else
		// 当日委托查询
		{
			JyRequestSender.queryTodayEntrust("Z", AppContext.getAccount(1), AppContext.getAccountType(1), "2", "0", AppContext.getCustomerCode(), AppContext.getBranchCode(), "", "", 5, new WtcxQueryCallback(this, this), "jydrwtcx");
		}
	}


	/** The orders reply: one row an order; the history table shows the date where today's shows the time. */
	static final class WtcxQueryCallback extends RequestCallback<JYWTCXListActivity> {
		WtcxQueryCallback(Activity activity, JYWTCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			EntrustQueryResult r = (EntrustQueryResult) ptl;
			// One row per order; an r.count of zero leaves the list empty.
			String[][] cells = new String[r.count][owner.colCount];
			int[][] colors = new int[r.count][owner.colCount];
			for (int i = 0; i < r.count; i++) {
				// Filling each row with "" first keeps the unused columns from being null.
				Arrays.fill(cells[i], "");
				// Side "B" reads as a buy and any other value as a sell; prices keep two decimals,
				// so 12.5 shows as "12.50".
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出",
						String.format("%.2f", r.prices[i]), String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i],
						owner.historyMode ? r.dates[i] : r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// The whole row takes one color: red for buys, blue for anything else.
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			// The arrays are also stored on the activity, so what it keeps matches what the list
			// shows.
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
