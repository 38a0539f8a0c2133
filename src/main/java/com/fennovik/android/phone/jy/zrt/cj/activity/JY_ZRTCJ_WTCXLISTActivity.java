/*
 * Shows the orders for the date range saved by the range screen. Each onResume empties the table
 * and reads JY_WTCX_START_DATE and JY_WTCX_END_DATE from prefsStore. It then uses checkDateRange
 * to pick either a history query or a same-day query, and sends it with a ListCallback that
 * receives the rows. loadData runs the same check to choose the table's columns. When the view is
 * attached, the code marks prefsStore with FROM_WTCXLIST_TO_WTCX and navigates to index 1275,
 * which is the currentIndex the range screen sets.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.view.View;

import com.fennovik.android.phone.AppState;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.trade.HistoryEntrustQueryMsg;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.Calendar;

public class JY_ZRTCJ_WTCXLISTActivity extends JYQueryActivity {

	private String[] labels;

	public JY_ZRTCJ_WTCXLISTActivity() {
		rowCount = 17;
		colCount = 17;

		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		currentIndex = 1041;
		labels = ResUtil.getStringArray(R.array.zrtcj_menu_titles);

	}

	/**
	 * True unless both saved dates are today. It is set by checkDateRange, read by loadData to
	 * choose the columns and read by onResume to choose the request kind.
	 */
	boolean notToday = true;

	private String startDate;

	private String endDate;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtcj_wtcx_list;
	}

	@Override
	protected final void onViewAttached(View contentView) {
		AdviserUtil.reset();
		AppState.prefsStore.putString(
				"FROM_WTCXLIST_TO_WTCX", "FROM_WTCXLIST_TO_WTCX");
		navigate(1275, AppState.prefsStore,
				-1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(labels[3]);

		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		startDate = AppState.prefsStore
				.getString("JY_WTCX_START_DATE");

		endDate = AppState.prefsStore.getString("JY_WTCX_END_DATE");

		checkDateRange(startDate, endDate);

		resultListView = (ScrollListView) findViewById(R.id.wtcx_list);
		// The columns are chosen only here, at the moment the adapter is built.
		resultAdapter = new JYSLVAdapter(this, notToday ? DataProvider
				.historyEntrustColumns() : DataProvider.todayEntrustColumns(), contentArray,
				stateArray, colCount, null);

		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onRefresh();
		UiState.clear();
		AppState.prefsStore.putInt("GO", 1270);

		dismissLoading();
	}

	@Override
	protected void onResume() {
		UiState.clear();
		super.onResume();
		this.initView();
		resultListView.reset();
		// Rows are emptied before the request is sent, so the old range's rows are not shown while
		// waiting.
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();

		startDate = AppState.prefsStore
				.getString("JY_WTCX_START_DATE");

		endDate = AppState.prefsStore.getString("JY_WTCX_END_DATE");

		// The dates are read again because the range screen may have saved new ones since loadData
		// ran.
		checkDateRange(startDate, endDate);

		// 开始请求
		showLoading(this);

		if (notToday) {
			String usertoken = AppContext.getUserToken(1);
			AppContext.selectAccount(1);
			String accountinfo = AppContext.getAccountInfo();
			String startdate = startDate;
			String enddate = endDate;
			ListCallback callback = new ListCallback(this, this);
			// This history request is built and sent directly through RequestDispatcher rather
			// than through a JyRequestSender helper. The callback receives the rows.
			HistoryEntrustQueryMsg msg = new HistoryEntrustQueryMsg("cjlswtcx");
			msg.queryFlag = "Z";
			msg.userToken = usertoken;
			msg.accountInfo = accountinfo;
			msg.stockCode = "";// 股票代码
			msg.entrustNo = "";// 委托编号
			msg.startDate = startdate;
			msg.endDate = enddate;
			msg.requestNum = 0;
			msg.orderType = "";
			RequestOptions options = RequestOptions.create(8);
			HttpRequest requestData = new HttpRequest("cjlswtcx",
					RequestMode.normal, msg, options, callback);
			RequestDispatcher.getInstance().send(requestData);
		} else {
			String usertoken = AppContext.getUserToken(1);
			AppContext.selectAccount(1);
			String stock_code = "";// 股票代码
			String stock_account = "";// 股东帐户
			// The same-day query carries no dates, and its order number is "0" rather than empty.
			String entrust_no = "0";// 委托编号

			JyRequestSender.sendEntrustQuery(usertoken, AppContext.getAccountInfo(), stock_code,
					stock_account, entrust_no, "", new ListCallback(this, this),
					"cjlswtcx");
		}

	}

	/**
	 * 起止日期都为今天时查当日委托，否则查历史委托
	 */
	private boolean checkDateRange(String start, String end) {
		// Builds today as yyyyMMdd text; month 3 and day 5 become "03" and "05". start must be
		// non-null because equals is called on it. The returned value is the new notToday.
		Calendar c = Calendar.getInstance();
		int year, month, day = 0;
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		String myMonth = String.valueOf(month);
		if (month < 10)
			myMonth = "0" + month;
		String myDay = String.valueOf(day);
		if (day < 10)
			myDay = "0" + day;
		String curDay = String.valueOf(year) + myMonth + myDay;
		if (start.equals(end) && start.equals(curDay)) {
			notToday = false;
		} else {
			notToday = true;
		}
		return notToday;
	}

	/** The lending orders of the range as the table's rows. */
	static final class ListCallback extends TradeRowsCallback<JY_ZRTCJ_WTCXLISTActivity> {
		ListCallback(Activity activity, JY_ZRTCJ_WTCXLISTActivity owner) {
			super(activity, owner);
		}
	}
}
