/*
 * A contract list. On each resume it reads the filters the query screen left in ViewParams.params
 * (dates, status code, direction code and the GO flag), resets the table to empty, shows loading
 * and sends the contract query. ListCallback pads each returned row to listColumnCount cells,
 * colours the rows black and shows the action buttons that suit the direction. Status "02" uses
 * open-contract headers and sends no dates; "1" uses closed-contract headers. Tapping a row marks
 * it, and the action buttons store a mode in PrefsStore and navigate on.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class MyJY_RZRQ_HYCXListActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {
	/**
	 * 合约查询列表
	 * 
	 */
	{
		// Set in an instance initializer, as on the query screen; this is the index that screen
		// navigates to.
		currentIndex = 1242;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903186;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("合约查询");
	}

	@Override
	protected final void onViewAttached(View view) {
		AdviserUtil.notifyInteraction();
		// Navigates to the screen whose currentIndex is 1241, the filter screen, passing the same
		// shared params.
		navigate(1241, ViewParams.params, -1, true);
	}

	private String startDate;
	private String endDate;
	LinearLayout filterLayout;

	@Override
	protected final void loadData() {
		super.loadData();

		// Filters are read here for the adapter and again on every resume, because the adapter is
		// built only once.
		startDate = ViewParams.params.getString("JY_WTCX_START_DATE");
		endDate = ViewParams.params.getString("JY_WTCX_END_DATE");
		this.contractType = ViewParams.params.getString("JY_RZRQ_HYLB");
		this.direction = ViewParams.params.getString("JY_RZRQ_HYFX");

		filterLayout = (LinearLayout) findViewById(R.id.jy_rzrq_list_ll);

		refreshButton = (Button) findViewById(R.id.jy_rzrq_hycx_list_bt2);
		repayButton = (Button) findViewById(R.id.jy_rzrq_hycx_list_bt4);
		firstButton = (Button) findViewById(R.id.jy_rzrq_hycx_list_bt3);
		secondButton = (Button) findViewById(R.id.jy_rzrq_hycx_list_bt1);

		firstButton.setOnClickListener(buttonClickListener);
		refreshButton.setOnClickListener(buttonClickListener);
		secondButton.setOnClickListener(buttonClickListener);
		repayButton.setOnClickListener(buttonClickListener);

		listView = (ScrollListView) findViewById(R.id.jy_rzrq_hycx_list_lv);

		if (listView != null) {

			// Only the two status codes statusToCode produces get an adapter; each uses the same
			// shared arrays and row listener.
			if (contractType.equals("02")) {
				adapter = new JYSLVAdapter(
						this,
						com.fennovik.android.phone.table.JyTableHeaders.getOpenContractHeaders(),
						contentArray,
						rowColors,
						listColumnCount,
						new AdapterCallback(
								this, (byte) 0), this);
				listView.bindAdapter(adapter);

			} else if (contractType.equals("1")) {

				adapter = new JYSLVAdapter(
						this,
						com.fennovik.android.phone.table.JyTableHeaders.getClosedContractHeaders(),
						contentArray,
						rowColors,
						listColumnCount,
						new AdapterCallback(
								this, (byte) 0), this);

				listView.bindAdapter(adapter);
			}
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onResume() {
		// The query screen writes GO as 0, which isRefreshable rejects, so that path shows the
		// filter row for open contracts.
		this.pendingFlags = ViewParams.params.getInt("GO");
		startDate = ViewParams.params.getString("JY_WTCX_START_DATE");
		endDate = ViewParams.params.getString("JY_WTCX_END_DATE");
		this.contractType = ViewParams.params.getString("JY_RZRQ_HYLB");
		this.direction = ViewParams.params.getString("JY_RZRQ_HYFX");
		if (this.isRefreshable() || contractType.equals("1")) {
			filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}

		if (titleRightButton != null) {
			// When the title button is visible it is relabelled "重查".
			if (this.isRefreshable()) {
				titleRightButton.setVisibility(View.GONE);
			} else {
				titleRightButton.setVisibility(View.VISIBLE);
				titleRightButton.setText("重查");
			}
		}

		// Clears the marked-row state so a highlight from the previous query is not repainted over
		// the new rows.
		this.lastPosition = -1;
		this.highlightRow = -1;
		this.highlightView = null;
		listView.scrollTo(0);
		listView.reset();

		// Headers are chosen again because the status can differ between visits while the adapter
		// persists.
		if (contractType.equals("02")) {
			adapter.setHeaders(com.fennovik.android.phone.table.JyTableHeaders.getOpenContractHeaders());
		} else if (contractType.equals("1")) {
			adapter.setHeaders(com.fennovik.android.phone.table.JyTableHeaders.getClosedContractHeaders());
		}
		// Shows an empty table until the reply arrives.
		adapter.setData(new String[0][textColumnCount], rowColors);
		adapter.notifyDataSetChanged();
		showLoading(this);
		int timeout = ResUtil
				.getDimen(R.dimen.jy_gen_nettimeout);

		// Open contracts are queried without a date range, so the saved dates are blanked for this
		// request only.
		if (contractType.equals("02")) {
			startDate = "";
			endDate = "";
		}

		// Arguments are positional and must keep sendHycxQuery's order; the reply goes to
		// contractCallback.
		JyRequestSender.sendHycxQuery(
				"Z",
				AppContext
						.getFirstCode(2),
				AppContext
						.getSecondCode(2),
				AppContext.getStockName(),
				AppContext.getStockCode(),
				"",
				this.direction,
				this.contractType,
				"",
				"",
				startDate,// 开始日期
				endDate,// 结束日期
				"5",
				"",
				contractCallback,
				"rzrq_hycx",
				timeout
		);
		super.onResume();
	}

	protected final void updateButtonVisibility(String contractType,
			String direction) {
		// A null status, a closed status or an empty direction ("所有") hides all four buttons.
		// Direction "0" shows firstButton and repayButton, and "1" shows secondButton and
		// refreshButton. Any other value leaves them as they were.
		if ((contractType == null)
				|| (contractType.equals("1") || (StringUtils.isEmpty(direction)))) {
			secondButton.setVisibility(View.GONE);
			repayButton.setVisibility(View.GONE);
			firstButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		} else if (direction.equals("0")) {
			firstButton.setVisibility(View.VISIBLE);
			repayButton.setVisibility(View.VISIBLE);
			secondButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		} else if (direction.equals("1")) {
			firstButton.setVisibility(View.GONE);
			repayButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.notifyInteraction();
		// Highlighting applies only when the list is longer than the visible area. The marked row
		// keeps the colour resource while its position lies from firstVisibleItem to
		// firstVisibleItem+visibleItemCount inclusive; otherwise it turns white.
		if (totalItemCount > visibleItemCount && highlightView != null) {
			if (highlightRow >= firstVisibleItem
					&& highlightRow <= (firstVisibleItem + visibleItemCount)) {
				highlightView.setBackgroundColor(ResUtil
						.getColor(2131099704));
			} else {
				highlightView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private String direction;
	String contractType;
	Button refreshButton;
	Button repayButton;
	Button firstButton;
	Button secondButton;
	int lastPosition;
	int highlightRow;
	View highlightView;
	/**
	 * Rows are padded to listColumnCount cells, so the table always has at least 20 columns.
	 */
	int textColumnCount = 20;
	int listColumnCount = 20;
	int[][] rowColors = new int[0][listColumnCount];
	com.fennovik.common.protocol.jy.HycxQueryMsg pageHelper;
	public ScrollListView listView;
	public JYSLVAdapter adapter;

	private ListCallback contractCallback = new ListCallback(
			this, this);
	private boolean loadingMore = false;
	private boolean refreshing = false;
	private ListClickListener2 buttonClickListener = new ListClickListener2(
			this);
	boolean autoLoad = true;

	/**
	 * True only for pendingFlags 1254, 1245 or 1246.
	 */
	final boolean isRefreshable() {
		return this.pendingFlags == 1254
				|| this.pendingFlags == 1245
				|| this.pendingFlags == 1246;
	}

	/** The contracts' reply: a refusal shows the server's message, else the rows (blank cells up to the table's width) fill the table. */
	static final class ListCallback extends RequestCallback<MyJY_RZRQ_HYCXListActivity> {
		ListCallback(Activity activity, MyJY_RZRQ_HYCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Rows shorter than listColumnCount are extended with "" cells, and longer rows are
			// kept whole. For example, a 15-cell row becomes 20 cells, the last 5 being "". Each
			// colour row is listColumnCount wide and set to black.
			String[][] rows = ((TradeResponse) ptl).rows();
			int[][] colors = new int[rows.length][owner.listColumnCount];
			for (int i = 0; i < rows.length; i++) {
				String[] row = Arrays.copyOf(rows[i], Math.max(rows[i].length, owner.listColumnCount));
				Arrays.fill(row, rows[i].length, row.length, "");
				rows[i] = row;
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.adapter.setData(rows, colors);
			owner.adapter.notifyDataSetChanged();
			// Buttons are updated only once data arrives, using the filters read on resume.
			owner.updateButtonVisibility(owner.contractType, owner.direction);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading is dismissed for every status reported.
			owner.dismissLoading();
		}
	}

	/** A row tapped is marked. */
	static final class AdapterCallback implements AdapterView.OnItemClickListener {
		private final MyJY_RZRQ_HYCXListActivity activity;

		AdapterCallback(MyJY_RZRQ_HYCXListActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.touch();
			// Marks the tapped position in the adapter and redraws the list.
			activity.adapter.setSelectedItem(position);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** The repay buttons: financing by selling (卖券还款) or in cash, short selling by buying (买券还券) or returning shares. */
	static final class ListClickListener2 implements View.OnClickListener {
		private final MyJY_RZRQ_HYCXListActivity activity;

		ListClickListener2(MyJY_RZRQ_HYCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.touch();
			// firstButton stores mode 21 and secondButton mode 20; any other button stores
			// nothing. Navigation goes to 1245 when a mode was stored, to 1246 for repayButton,
			// and to 1247 otherwise (refreshButton). All of them pass PrefsStore.bundle.
			int mode = v == activity.firstButton ? 21 : v == activity.secondButton ? 20 : -1;
			if (mode > 0) {
				PrefsStore.putInt("JY_MM", mode);
			}
			activity.navigate(mode > 0 ? 1245 : v == activity.repayButton ? 1246 : 1247, PrefsStore.bundle, -1, false);
		}
	}
}
