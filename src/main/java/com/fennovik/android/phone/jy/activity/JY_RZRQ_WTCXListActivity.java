/*
 * Shows the orders between the dates saved by the date screen. loadData reads "JY_WTCX_START_DATE"
 * and "JY_WTCX_END_DATE", picks today's-orders mode when both equal today and the history mode
 * otherwise, and sends the matching JyRequestSender query. It then binds the result list.
 * ListQueryCallback2 turns the reply into a 17-column text table and a matching color table,
 * stores both on the activity and hands them to refreshData.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 查委托
 *
 */
public class JY_RZRQ_WTCXListActivity extends JYQueryActivity implements AbsListView.OnScrollListener{

	private String startDate;
	private String endDate;

	/**
	 * Width of each text row and each color row. Only the first 9 text cells are filled, and the
	 * rest are "".
	 */
	int stringColumns = 17;
	int intColumns = 17;

	private String stringData[][] = new String[0][stringColumns];
	int intData[][] = new int[0][intColumns];

	/**
	 * Created at construction with this activity as both the dialog host and the owner whose
	 * fields it fills.
	 */
	private ListQueryCallback2 listCallback = new ListQueryCallback2(this,this);

	/**
	 * Recomputed in every loadData. Until then it is true, so initView shows the history title.
	 */
	boolean historyMode = true;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_wtcx_list;
	}

	public JY_RZRQ_WTCXListActivity(){
		currentIndex = 1233;
		setBottomEnabled(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Leaves for the date screen (1232) so the user can change the range.
	 */
	@Override
	protected final void onViewAttached(View view) {
		AdviserUtil.onUserAction();
		navigate(1232, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title follows the mode last chosen in loadData.
		if (historyMode) {
			toggleButton.setText("历史委托查询");
		} else {
			toggleButton.setText("委托查询");
		}

		if (titleRightButton != null) {
			titleRightButton.setText("重查");
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		AdviserUtil.onUserAction();

		// 每次查询前重新读取保存的日期
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		// These are the yyyyMMdd strings written by JY_RZRQ_WTCXActivity's setters.
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");

		String startDate = this.startDate;
		String endDate = this.endDate;

		Calendar calendar = Calendar.getInstance();
		String mm;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// today is built in the same yyyyMMdd form so the equals checks below compare like with
		// like: month 3 becomes "03" and day 12 stays "12".
		if(month >= 10) mm = "" + month;
		else mm = "0" + month;
		int day = calendar.get(Calendar.DATE);
		String dd;
		if(day >= 10) dd = "" + day;
		else dd = "0" + day;
		String today = String.valueOf(year) + String.valueOf(mm) + String.valueOf(dd);

		// 如果起始时间和结束时间都等于今天,今日委托与历史委托的数据显示不相同
		if (startDate.equals(endDate) && startDate.equals(today)) {
			historyMode = false;
		} else {
			historyMode = true;
		}

		// The loading indicator is shown before the request and dismissed in
		// ListQueryCallback2.onShowStatus.
		showLoading(this);

		// History sends the date range, with a row count taken from a dimension resource. The
		// today query passes no dates and takes its count from another dimension resource.
		if (historyMode) {
			JyRequestSender.queryHistoryEntrust(
					AppContext.getAccount(2),
					AppContext.getUserCode(2),
					"",
					startDate, endDate,
					AppContext.getTradePassword(2),
					AppContext.getBranchNo(),
					"", "", "",
					listCallback, ResUtil.getDimension(R.dimen.wtcx_history_count));
		} else {
			JyRequestSender.queryTodayEntrust("Z",
					AppContext.getAccount(2),
					AppContext.getUserCode(2),
					"", "0",
					AppContext.getTradePassword(2),
					AppContext.getBranchNo(), "", "",
					ResUtil.getDimension(R.dimen.wtcx_today_count),
					listCallback, "jydrwtcx");
		}

		// The adapter starts with the current contentArray and intData and gets the reply later
		// through refreshData. The column headers follow the mode.
		resultListView = (ScrollListView) findViewById(R.id.wtcx_result_list);

		if (resultListView != null) {
			if (historyMode) {
				resultAdapter = new JYSLVAdapter(this, MenuData.getHistoryColumns(), contentArray, intData, intColumns, null);
			} else {
				resultAdapter = new JYSLVAdapter(this, MenuData.getTodayColumns(), contentArray, intData, intColumns, null);
			}

			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/** The orders reply: one table row an order, in the columns of the mode (today or a date range). */
	static final class ListQueryCallback2 extends RequestCallback<JY_RZRQ_WTCXListActivity> {
		ListQueryCallback2(Activity activity, JY_RZRQ_WTCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a refusal it returns at once and leaves the table as it was.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			EntrustQueryResult r = (EntrustQueryResult) ptl;
			// Builds r.count rows, each padded to stringColumns with "". The first 9 cells are
			// name, code, side, price, quantity, filled quantity, status, date or time, and order
			// id.
			String[][] cells = new String[r.count][owner.stringColumns];
			int[][] colors = new int[r.count][owner.intColumns];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				// Side "B" reads 买入 and any other value 卖出. The price is shown to two places, so
				// 12.5 becomes "12.50". In history mode the date is shown when the reply has
				// dates, and otherwise the time.
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出", String.format("%.2f", r.prices[i]),
						String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i],
						owner.historyMode && r.dates != null ? r.dates[i] : r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// Every cell of a row shares one color: red for "B" and blue otherwise.
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			// Keeping the arrays on the activity makes its fields match what the adapter now
			// shows.
			owner.contentArray = cells;
			owner.intData = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading indicator shown in loadData.
			owner.dismissLoading();
		}
	}
}
