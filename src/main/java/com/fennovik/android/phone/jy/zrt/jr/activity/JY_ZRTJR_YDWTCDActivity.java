/*
 * Lists the credit account's cancellable orders in a checkable table and cancels the checked ones.
 * Each resume empties the table and calls queryCancelOrders. The reply fills the parallel arrays
 * orderNames, orderIds, selectedNames and tradeDates by row index, then hands the cells to
 * updateCells. The cancel button maps the adapter's checked positions through those arrays into a
 * CancelOrderMsg kept in requestData, and "确定" in the confirm dialog sends it. Once the status
 * replies reach the number of ids sent, the list is queried again, so the table is rebuilt from a
 * fresh reply.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.ColumnConfig;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.CancelOrderMsg;
import com.fennovik.common.protocol.jy.CancelQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.commons.log.Logger;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;
import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JY_ZRTJR_YDWTCDActivity extends JYManyCancellQueryActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Parallel arrays indexed by table row, all replaced together by each query reply; index i in
	 * each of them belongs to the same order.
	 */
	String[] selectedNames;
	String[] orderNames;
	String[] orderIds;
	String[] tradeDates;
	/**
	 * Result of the last getSelectedIndexes call: boxed Integer row positions, replaced on every
	 * call.
	 */
	List selectedIndexes;
	protected CancelQueryMsg resultData;
	protected CancelOrderMsg requestData;
	/**
	 * rowLimit is the width of each cell-text row and columnLimit the width of each colour row,
	 * both 20. Values in a reply row past the first 20 are not put into the table.
	 */
	protected int rowLimit;
	protected int columnLimit;
	protected String[][] cellTexts;
	protected int[][] cellStates;
	private Button cancelButton;
	/**
	 * One callback object answers every list query, while sendCancelRequest builds a fresh
	 * CancelResultCallback for each cancel batch.
	 */
	private CancelQueryCallback queryCallback;
	CancelResultCallback cancelCallback;
	boolean loading;
	int pageIndex;
	View highlightedView;
	int highlightedRow, selectedPosition;
	boolean dataLoaded;
	short sortType;

	/**
	 * Starts with zero-row tables so the adapter built in loadData has arrays to hold before any
	 * reply arrives.
	 */
	public JY_ZRTJR_YDWTCDActivity() {
		this.resultData = null;
		this.requestData = null;
		this.rowLimit = 20;
		this.columnLimit = 20;
		this.cellTexts = new String[0][rowLimit];
		this.cellStates = new int[0][columnLimit];
		this.queryCallback = new CancelQueryCallback(this, this);
		this.cancelCallback = new CancelResultCallback(this, this);
		this.loading = false;
		this.pageIndex = 0;
		this.dataLoaded = false;
		// Screen identifier and a count read from the "JY_HOME" preference, both kept in fields of
		// the base class.
		this.currentIndex = 1288;
		this.pendingCount = PrefsStore.getInt("JY_HOME");
	}

	// Collects the positions whose value in the map is true.
	List getSelectedIndexes(Map map) {
		// A new list is made on each call, so an earlier result is not reused.
		this.selectedIndexes = new ArrayList<>();
		// Positions stop at the shorter of the map and orderIds, so checks past the last loaded
		// row are ignored. With {0:true, 1:false, 2:true} and three orders, the result is [0, 2].
		for (int i = 0; i < map.size() && i < this.orderIds.length; i++) {
			if ((Boolean) map.get(i)) {
				this.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return this.selectedIndexes;
	}

	/**
	 * Maps row positions to their trade dates in list order: [0, 2] gives {tradeDates[0],
	 * tradeDates[2]}.
	 */
	String[] collectTradeDates(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.tradeDates[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Same mapping into orderIds; this array becomes the ids of the cancel message.
	 */
	String[] collectOrderIds(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.orderIds[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Same mapping into selectedNames, which holds the third value of each reply row.
	 */
	String[] collectSelectedNames(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.selectedNames[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Sends requestData, which the cancel button's handler must fill first. The new callback
	 * starts its reply and success counts at zero for this batch.
	 */
	void sendCancelRequest() {
		showWaitingDialog(this);
		JyRequestSender.cancelOrders(this.requestData, new CancelResultCallback(this, this));
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cM;
	}

	@Override
	protected final void initView() {
		// The title comes from menu entry 3 and is shown on the toggle button. The right title
		// button is hidden when the layout has one.
		super.initView();
		this.title = DataProvider.getMenuTitle(3);
		this.toggleButton.setText(this.title);
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		// Wires the cancel button and the list. The adapter gets the current cellTexts and
		// cellStates (zero rows at this point) and columnLimit, and CancelItemListener handles row
		// taps.
		super.loadData();
		CancelClickListener cancelListener = new CancelClickListener(this);
		cancelButton = (Button)this.findViewById(R.id.aO);
		cancelButton.setOnClickListener(cancelListener);
		this.listView = (ScrollListView) this.findViewById(R.id.os);
		this.listAdapter = new JYSLV_Many_Cancellations_Adapter(this, ColumnConfig
				.getCancelOrderColumns(), this.cellTexts, this.cellStates,
				this.columnLimit, new CancelItemListener(this), this);
		this.listView.bindAdapter(this.listAdapter);
	}

	@Override
	protected final void requireLogin() {

	}

	@Override
	public final void onRefresh() {
		// Drops the loaded data and shows an empty table. cellStates is null here, so the adapter
		// gets null states with zero rows. onResume sets fresh empty arrays right after this call.
		this.cellTexts = (String[][]) null;
		this.cellStates = (int[][]) null;
		this.resultData = null;
		if (this.listAdapter != null) {
			this.listAdapter.setData(new String[0][rowLimit], this.cellStates);
			this.listAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UiState.reset();
		// Stores 1281 under "GO" unless returnFlag is set, and -1 when it is. The loading
		// indicator is then closed so it does not outlive the pause.
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().debug("", "----------onResume-----");
		UiState.reset();
		// Clears the highlight state first so onScroll has no view to recolour, then empties the
		// table. super.onResume runs after the arrays are reset, and the query is sent last so its
		// reply lands on the fresh state.
		this.selectedPosition = -1;
		this.highlightedRow = -1;
		this.highlightedView = null;
		this.onRefresh();
		this.cellTexts = new String[0][rowLimit];
		this.cellStates = new int[0][columnLimit];
		super.onResume();
		onStateChanged(true, true);
		this.queryCancelOrders();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		// Runs only when the list is longer than the screen. A highlighted row outside the visible
		// window gets -1, which is opaque white. With first 5 and visible 10, rows 5 to 14 keep
		// the highlight colour and row 15 turns white.
		if (totalItemCount > visibleItemCount && this.highlightedView != null)
			if ((this.highlightedRow < firstVisibleItem)
					|| (this.highlightedRow >= (firstVisibleItem + visibleItemCount))) {
				this.highlightedView.setBackgroundColor(Color.WHITE);
			} else {
				this.highlightedView.setBackgroundColor(ResourceUtil
						.getColor(R.color.aN));
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		// Asks before leaving credit trading. Only "确定" gets a listener, which logs out and closes
		// the screen; "取消" is given none.
		DialogUtil
				.showConfirmDialog(
						this,
						"交易提示",
						"确定要退出信用交易吗？",
						"确定",
						"取消",
						new ExitConfirmListener2(this),
						null);
	}

	final void queryCancelOrders() {
		// Requests the cancellable orders for account slot 2 with the current session; the fixed
		// arguments are sent as given. This runs on every resume and after each finished cancel
		// batch, and both times the reply goes to queryCallback.
		this.showLoading(this);
		JyRequestSender
				.queryCancelOrders(AppContext.getAccountType(2),
						AppContext.getAccountNo(2),
						AppContext.getSessionId(), "", "", "1", "",
						this.queryCallback, "jywtcdcx");
	}

	/** The applications that can still be cancelled (name, order number, business, code, quantity, amount, term, status, date), checkable. */
	static final class CancelQueryCallback extends ZrtReply<JY_ZRTJR_YDWTCDActivity> {
		CancelQueryCallback(Activity activity, JY_ZRTJR_YDWTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Rebuilds every parallel array at the reply's row count, so an empty reply gives
			// zero-length arrays and an empty table. Each reply row needs at least nine values,
			// because index 8 is read for the trade date.
			String[][] rows = reply.rows();
			int n = rows.length;
			owner.orderNames = new String[n];
			owner.selectedNames = new String[n];
			owner.orderIds = new String[n];
			owner.tradeDates = new String[n];
			// Cells are rowLimit wide. A row of 12 values fills cells 0 to 11 and leaves 12 to 19
			// as "", while a row of 25 keeps only its first 20. Every cell colour is set to black.
			String[][] cells = new String[n][owner.rowLimit];
			int[][] colors = new int[n][owner.columnLimit];
			for (int i = 0; i < n; i++) {
				String[] r = rows[i];
				owner.orderNames[i] = r[0];
				owner.selectedNames[i] = r[2];
				owner.orderIds[i] = r[1];
				owner.tradeDates[i] = r[8];
				Arrays.fill(cells[i], "");
				System.arraycopy(r, 0, cells[i], 0, Math.min(r.length, owner.rowLimit));
				Arrays.fill(colors[i], Color.BLACK);
			}
			// The fields are set before updateCells, so the arrays and dataLoaded are already in
			// place when it runs.
			owner.cellTexts = cells;
			owner.cellStates = colors;
			owner.dataLoaded = true;
			owner.updateCells(cells, colors);
		}
	}

	/** The replies of one cancel: when every application has answered, the list is queried again. */
	static final class CancelResultCallback extends RequestCallback<JY_ZRTJR_YDWTCDActivity> {
		/**
		 * replies counts status callbacks and cancelled counts successes that pass the refusal
		 * check. Both start at zero for each new callback, so they cover one batch.
		 */
		private int replies;
		private int cancelled;

		CancelResultCallback(Activity activity, JY_ZRTJR_YDWTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A success counts only if FundBaseActivity.refused reports no refusal for this reply.
			if (!FundBaseActivity.refused(owner, ptl)) {
				cancelled++;
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The batch ends when the replies reach the number of ids sent, or at once if
			// requestData is null. With 3 ids, the third status closes the loading dialog; if 2
			// succeeded, the toast reads "撤单已提交：2笔" and the list is queried again. With no
			// successes there is no toast, but the query still runs.
			replies++;
			if (owner.requestData == null || replies >= owner.requestData.getOrderIds().length) {
				owner.dismissLoading();
				if (cancelled > 0) {
					ToastUtil.show(owner, "撤单已提交：" + cancelled + "笔");
				}
				owner.queryCancelOrders();
			}
		}
	}

	/** The cancel button: the checked applications are cancelled after a confirmation. */
	static final class CancelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDWTCDActivity activity;

		CancelClickListener(JY_ZRTJR_YDWTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// No reply has filled the arrays yet, so there are no rows to map checks onto.
			if (activity.orderIds == null) {
				return;
			}
			// Checked rows come from the adapter's map of position to Boolean.
			List rows = activity.getSelectedIndexes(activity.listAdapter.getCheckedStates());
			if (rows.isEmpty()) {
				ToastUtil.show(activity, "请选择要撤销的委托");
				return;
			}
			// requestData is built before the dialog so that sendCancelRequest can send it and the
			// result callback can count against its ids. A dismissed dialog leaves it in place
			// until the next click replaces it.
			activity.requestData = new CancelOrderMsg("jywtcd");
			activity.requestData.setOrderIds(activity.collectOrderIds(rows));
			String[] names = activity.collectSelectedNames(rows);
			String[] dates = activity.collectTradeDates(rows);
			// One line per order: the name, two spaces, then the date. Rows 0 and 2 give
			// "…选中的2笔委托吗？\nA  D1\nB  D2".
			StringBuilder lines = new StringBuilder();
			for (int i = 0; i < names.length; i++) {
				lines.append('\n').append(names[i]).append("  ").append(dates[i]);
			}
			DialogUtil.showConfirmDialog(activity, "撤单确认", "您确定撤销选中的" + rows.size() + "笔委托吗？" + lines, "确定", "取消", this, null);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog gets this object as its first listener and null as its second; this call
			// sends the pending cancel.
			activity.sendCancelRequest();
		}
	}

	/** A tapped row checks or unchecks its application. */
	static final class CancelItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDWTCDActivity activity;

		CancelItemListener(JY_ZRTJR_YDWTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position never tapped has no entry and counts as unchecked, so its first tap
			// checks it, and a checked one flips back. notifyDataSetChanged redraws the rows with
			// the new state.
			Map states = activity.listAdapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedPosition = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExitConfirmListener2 implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDWTCDActivity activity;

		ExitConfirmListener2(JY_ZRTJR_YDWTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends the session, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
