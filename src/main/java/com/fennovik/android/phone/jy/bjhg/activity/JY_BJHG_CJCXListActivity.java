/*
 * Lists the deals in the date range stored by the date screen. loadData reads both dates from
 * SharedState.prefsStore and picks a column set, recording the choice in isHistoryQuery. Each
 * onResume sends the deal query and empties the list meanwhile. ListQueryCallback turns the reply
 * into rows and black colours and passes them to refreshData.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SharedState;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.DealQueryResult;

import custom.android.widget.ToastUtil;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

public class JY_BJHG_CJCXListActivity extends JYQueryActivity {
	private LinearLayout emptyLayout;
	private String startDate;
	private String endDate;

	int valueColumnCount = 15;
	int listColumnCount = 15;
	/**
	 * Zero rows; these empty arrays feed the adapter until a reply arrives.
	 */
	String[][] cellValues = new String[0][valueColumnCount];
	int[][] cellColors = new int[0][listColumnCount];

	boolean isHistoryQuery;

	private ListQueryCallback queryCallback;

	{
		// Defaults to history until loadData compares the stored dates with today.
		isHistoryQuery = true;
		queryCallback = new ListQueryCallback(this, this);
		currentIndex = 1109;
		back(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_bjhg_cjcx_list_activity;
	}

	@Override
	protected final void onViewAttached(View view) {
		AdviserUtil.onUserAction();
		// Returns to the date screen 1107, passing the shared preference store.
		navigateTo(1107,
				SharedState.prefsStore, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("委托确认查询");
		toggleButton.setEnabled(false);
		setTitleView(titleLayout);
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.onUserAction();
		if (currentIndex == 1020) {
			super.onTitleClick(view);
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		startDate = SharedState.prefsStore.getString("JY_BJHG_CJCX_START_DATE");
		endDate = SharedState.prefsStore.getString("JY_BJHG_CJCX_END_DATE");
		String s = startDate;
		String e = endDate;
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded to match the yyyyMMdd text that the date screen stores;
		// for example, month 3 becomes "03".
		String ms = m >= 10 ? m + "" : "0" + m;
		String ds = d >= 10 ? d + "" : "0" + d;
		String today = y + ms + ds;
		// Only today's range uses the single-day column set
		if (s.equals(e) && s.equals(today)) {
			isHistoryQuery = false;
		} else {
			isHistoryQuery = true;
		}
		boolean history = isHistoryQuery;
		emptyLayout = (LinearLayout) findViewById(R.id.ll_zj_cj_emptyinfo);
		emptyLayout.setVisibility(View.GONE);
		resultListView = (ScrollListView) findViewById(R.id.lv_zj_cj_cxjg);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, history ? DataProvider.getHistoryDealColumns()
					: DataProvider.getTodayDealColumns(), cellValues, cellColors, listColumnCount, null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		if (currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	protected void onPause() {
		ToastUtil.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The loading indicator shows before the request, and ListQueryCallback's onShowStatus
		// dismisses it.
		showLoading(this);
		if (isHistoryQuery) {
			// Both branches send the same jy_lscjcx query over the stored range, passing the
			// jy_dzrq_cjcx_singleday dimension value as the last argument.
			int v = ResourceUtil.getDimen(R.dimen.jy_dzrq_cjcx_singleday);
			String userCode = AppContext.getUserCode(1);
			String accountNo = AppContext.getAccountNo(1);
			String s = startDate;
			String e = endDate;
			AppContext.getPassword();
			JyRequestSender.queryHistoryDeals("Z", userCode, accountNo, "1", s,
					e, AppContext.getSessionId(), "", "",
					"", "1", queryCallback, "jy_lscjcx", v);
		} else {
			int v = ResourceUtil.getDimen(R.dimen.jy_dzrq_cjcx_singleday);
			String userCode = AppContext.getUserCode(1);
			String accountNo = AppContext.getAccountNo(1);
			String s = startDate;
			String e = endDate;
			AppContext.getPassword();
			JyRequestSender.queryHistoryDeals("Z", userCode, accountNo, "1", s,
					e, AppContext.getSessionId(), "", "",
					"", "1", queryCallback, "jy_lscjcx", v);
		}
		// After sending, the list is scrolled to the top, reset and given zero rows, so rows from
		// an earlier query are cleared.
		resultListView.scrollTo(0);
		resultListView.reset();
		resultAdapter.setData(new String[0][valueColumnCount], cellColors);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	final void back(boolean enabled) {
		// The bottom area follows the flag; the instance initializer turns it off.
		setBottomEnabled(enabled);
	}

	/** The deals of the range: one row a deal, in the table's column order. */
	static final class ListQueryCallback extends RequestCallback<JY_BJHG_CJCXListActivity> {
		ListQueryCallback(Activity activity, JY_BJHG_CJCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(activity, ptl.serverMsg);
				return;
			}
			DealQueryResult r = (DealQueryResult) ptl;
			// A reply with null codes gives zero rows. Every other field array is indexed up to
			// the length of codes, so each must be at least that long.
			int n = r.codes == null ? 0 : r.codes.length;
			String[][] rows = new String[n][];
			int[][] colors = new int[n][];
			for (int i = 0; i < n; i++) {
				// Each row has fifteen cells to match valueColumnCount: date, time, code, name,
				// side, price, quantity, order id and seven blanks. Side "B" shows 买入 (buy), and
				// any other value shows 卖出 (sell).
				rows[i] = new String[] { r.dates[i], r.times[i], r.codes[i], r.names[i], "B".equals(r.sides[i]) ? "买入" : "卖出",
						String.valueOf(r.prices[i]), String.valueOf(r.qty[i]), r.orderIds[i], "", "", "", "", "", "", "" };
				colors[i] = new int[rows[i].length];
				Arrays.fill(colors[i], Color.BLACK);
			}
			// The rows are also kept in contentArray and stateArray.
			owner.contentArray = rows;
			owner.stateArray = colors;
			owner.refreshData(rows, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
