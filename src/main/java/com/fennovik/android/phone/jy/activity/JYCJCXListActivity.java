/*
 * Lists the deals for the range chosen on the query screen. Each resume empties the table and
 * sends the deals query. DealQueryListener fills contentArray and stateArray from the reply and
 * hands them to the list. The dates come from ViewParams.bundle, where the query screen saved
 * them, and the title's right button goes back to that query screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.DealQueryResult;

import custom.android.util.LifecycleLog;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

public class JYCJCXListActivity extends JYQueryActivity {
	public JYCJCXListActivity() {
		super();
		currentIndex = 1051;
	}

	protected boolean isDefaultDateRange = true;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cH;
	}
	
	/**
	 * The base right-button action is the exit prompt. Here it returns to the date query (1050) on
	 * a new stack, leaving a marker in the bundle next to the saved dates.
	 */
	@Override
	protected final void onViewAttached(View contentView) {
		AdviserUtil.dismiss();
		ViewParams.bundle.putString("FROM_CJCXLIST_TO_CJCX",
				"FROM_CJCXLIST_TO_CJCX");
		navigate(1050, ViewParams.bundle, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		
		title = MenuData.getTitle(6);
		toggleButton.setText(title + " \u25bc");
		if(Res.getString(R.string.bC).equals("0")){
			toggleButton.setText(title);
		}
		syncSelectedIndex();
		setTitleView(contentView);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		resultListView = (ScrollListView)findViewById(R.id.oo);
		
		// The null argument leaves the adapter without the row click listener that the positions
		// screen passes.
		resultAdapter = new JYSLVAdapter(
				this, 
				MenuData.getDealColumns(), 
				contentArray, 
				stateArray, 
				colCount, 
				null);
		
		resultListView.bindAdapter(resultAdapter);
	}
	
	@Override
	protected void onPause() {
		LifecycleLog.log();
		super.onPause();
	}

	@Override
	protected void onResume() {
		LifecycleLog.log();
		
		// The base resume runs first (login check and title). Then the old rows are cleared before
		// the new query, so earlier deals do not stay on screen while the reply is pending.
		super.onResume();
		
		resultListView.reset();
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();
		
		queryByDateRange();
	}

	protected void queryByDateRange() {
		String startDate = ViewParams.bundle.getString("JY_CJCX_START_DATE");
		String endDate = ViewParams.bundle.getString("JY_CJCX_END_DATE");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		StringBuilder today_builder = new StringBuilder();
		String today_m = String.valueOf(month >= 10 ? month : "0" + month);
		String today_d = String.valueOf(day >= 10 ? day : "0" + day);
		today_builder.append(String.valueOf(year));
		today_builder.append(today_m);
		today_builder.append(today_d);
		// The range counts as today only when both saved dates equal today's padded yyyyMMdd text;
		// any other pair sets isDefaultDateRange to true.
		if (startDate.equals(endDate) && startDate.equals(today_builder.toString())) {
			isDefaultDateRange = false;
		} else {
			isDefaultDateRange = true;
		}
		
		boolean isRefreshStockDataOnly = isDefaultDateRange;

		showLoading(this);
		
		// The flag "jy_drcjcx" tags the reply. The loading indicator shown just above is dismissed
		// in the listener's onShowStatus.
		JyRequestSender.queryDeals(
				"Z",
				AppContext.getAccountType(1),
				AppContext.getAccountNo(1),
				"2", 
				AppContext.getBranchCode(),
				new DealQueryListener(this, this),
				"jy_drcjcx"
			);
	}

	/** The deals reply: one row a deal, in the columns of MenuData.getDealColumns(). */
	static class DealQueryListener extends RequestCallback<JYCJCXListActivity> {
		DealQueryListener(Activity activity, JYCJCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			DealQueryResult r = (DealQueryResult) ptl;
			String[][] cells = new String[r.count][owner.colCount];
			int[][] colors = new int[r.count][owner.colCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				// A side of "B" reads as a buy and colours the row red; every other side reads as
				// a sell and colours it blue. Price keeps two decimals. Only the first eight of
				// colCount cells get values, and the rest stay empty strings.
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出",
						String.format("%.2f", r.prices[i]), String.valueOf(r.qty[i]), r.dates[i], r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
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
