/*
 * Fund order cancellation screen. Each resume empties the list and sends a "fund_wtcx" query for
 * the account's orders. The reply becomes a text and colour table, plus a checkedRows map that
 * sets every position to false. Tapping a row toggles its check mark and highlight. "撤单" sends one
 * "fund_wtcd" request for each checked order and counts the replies down in pendingCancels; at
 * zero the list is queried again with the last result. Scroll callbacks repaint checked or
 * highlighted rows as they leave or re-enter view.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.header.FundHeaderProvider;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundCancelDetail;
import com.fennovik.common.protocol.trade.FundQueryResult;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundCDActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {

	private Button cancelButton;
	String[] headerNames;
	/**
	 * Each text row is maxColumns wide and each colour row maxRows wide. Both tables start with
	 * zero rows, so the adapter has an empty table before the first reply.
	 */
	int maxColumns = 17;
	int maxRows = 17;
	String[][] orderTexts = new String[0][this.maxColumns];
	int[][] orderColors = new int[0][this.maxRows];
	FundQueryResult queryResult = null;
	View[] rowViews;
	String selectedCode;
	/**
	 * Maps each Integer position from 0 to count-1 to a Boolean. The loops read keys 0 up to
	 * size-1, so every position must be present; showOrders rebuilds the map on each reply.
	 */
	HashMap checkedRows;
	/**
	 * lastPosition and highlightPosition use -1 for "none"; onResume resets them to -1.
	 */
	int lastPosition;
	int highlightPosition;
	View highlightedView;
	private FundClickListener clickListener = new FundClickListener(this);
	FundCancelDetail cancelDetail;
	/**
	 * cancelPending blocks a second batch while replies are outstanding. pendingCancels holds the
	 * number of replies still expected.
	 */
	boolean cancelPending = false;
	int pendingCancels = 0;
	private FundRequestCallback requestCallback = new FundRequestCallback(this,
			this);
	FundQueryCallback queryCallback = new FundQueryCallback(this, this);
	private boolean sorted = false;
	String[] targetNames;
	String[] sourceNames;
	String[] statusNames;

	public FundCDActivity() {
		// 2007 identifies this screen to navigation.
		this.currentIndex = 2007;
		setBottomEnabled(false);
	}

	static void requery(FundCDActivity activity) {
		showWaitDialog(activity);
		// The previous reply object is sent again as the request, so the same query is repeated
		// with a fresh callback.
		TradeRequest.query(activity.queryResult, new FundQueryCallback(
				activity, activity));
	}

	final void queryFunds() {
		showLoading(this);
		// Asks for account 1's orders with two empty filters and "1", tagged "fund_wtcx". The
		// reply goes to FundRequestCallback.
		TradeRequest.query(AppContext.getAccount(1), "", "",
				AppContext.getAccountType(1), "1",
				requestCallback, "fund_wtcx");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cZ;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金撤单");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// At this point the adapter receives the empty initial tables; showOrders supplies the
		// real rows later through refreshData.
		this.cancelButton = ((Button) findViewById(R.id.aU));
		this.cancelButton.setText("撤单");
		this.cancelButton.setOnClickListener(this.clickListener);
		this.listView = ((ScrollListView) findViewById(R.id.od));
		if (this.listView != null) {
			this.listAdapter = new FundSLVAdapter(this,
					FundHeaderProvider
							.getCancelHeaders(), this.orderTexts,
					this.orderColors, this.maxRows, new FundSLVItemListener(
							this, (byte) 0), this);
			this.listView.bindAdapter(this.listAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The query is only sent here; its reply arrives later through the callback. The list is
		// emptied meanwhile, which needs listView and listAdapter already set by loadData.
		queryFunds();
		this.lastPosition = -1;
		this.highlightPosition = -1;
		this.highlightedView = null;
		this.listView.scrollTo(0);
		this.listView.reset();
		// A zero-row table of full width, so the previous orders don't show while the new query is
		// pending.
		this.listAdapter.setData(
				new String[0][this.maxColumns], this.orderColors);
		this.listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.resetTimer();
		// Only runs when there are more items than are visible. The upper bound is exclusive:
		// first=5, visible=8 keeps the highlight for positions 5 through 12. Otherwise the row
		// is painted white.
		if ((totalItemCount > visibleItemCount) && (this.highlightedView != null)) {
			if ((this.highlightPosition >= firstVisibleItem)
					&& (this.highlightPosition < visibleItemCount + firstVisibleItem))
				this.highlightedView
						.setBackgroundColor(ResUtil.getColor(R.color.aN));
			else
				this.highlightedView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When idle, checked rows get the highlight colour again. On touch scrolling they are
		// reset to white. A fling changes nothing.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Rows that were never tapped have a null rowViews entry and are skipped. The loop
			// returns once it passes the last key, so an idle state never reaches the touch branch
			// below.
			for (int i = 0;; i++) {
				if (i >= this.checkedRows.size()) {
					return;
				}
				if (((Boolean) this.checkedRows.get(Integer.valueOf(i)))
						.booleanValue()) {
					if (this.rowViews[i] == null)
						continue;
					this.rowViews[i].setBackgroundColor(ResUtil
							.getColor(R.color.aN));
				}
			}
		}
		// Here the checked rows lose their highlight during a finger drag. The idle branch above
		// puts it back once scrolling stops.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			for (int i = 0;; i++) {
				if (i >= this.checkedRows.size()) {
					return;
				}
				if (((Boolean) this.checkedRows.get(Integer.valueOf(i)))
						.booleanValue()) {
					if (this.rowViews[i] == null)
						continue;
					this.rowViews[i].setBackgroundColor(Color.WHITE);
				}
			}
	}

	/** The orders that may be cancelled: one row each, none checked. */
	static void showOrders(FundCDActivity activity, FundQueryResult result) {
		activity.queryResult = result;
		// A one-element holder: entrustRows fills colors[0], which is read back after the call
		// alongside the returned text table.
		int[][][] colors = new int[1][][];
		activity.orderTexts = entrustRows(result, activity.maxColumns, colors);
		activity.orderColors = colors[0];
		// Sized to the order count and filled only as rows are tapped, so entries stay null until
		// then.
		activity.rowViews = new View[result.count];
		activity.checkedRows = new HashMap();
		// Every new reply starts with all orders unchecked, including after a cancel batch.
		for (int i = 0; i < result.count; i++) {
			activity.checkedRows.put(Integer.valueOf(i), Boolean.FALSE);
		}
		activity.refreshData(activity.orderTexts, activity.orderColors);
	}

	static final class FundRequestCallback extends RequestCallback<FundCDActivity> {
		FundRequestCallback(Activity activity, FundCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves the previous table and checked rows in place.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrders(owner, (FundQueryResult) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismissing the loading indicator is the only work done on a status report; the reply
			// is handled in onSuccess.
			owner.dismissLoading();
		}
	}

	/** The list asked again after cancelling. */
	static final class FundQueryCallback extends RequestCallback<FundCDActivity> {
		FundQueryCallback(Activity activity, FundCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrders(owner, (FundQueryResult) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** One cancellation's reply; after the last one the list is asked again. */
	static final class FundCancelCallback extends RequestCallback<FundCDActivity> {
		FundCancelCallback(Activity activity, FundCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused cancellation only shows its message. The list is refreshed later by the
			// countdown in onShowStatus.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Counts each status report down. Example: three checked orders set pendingCancels to
			// 3, and the third report reaches 0, clears cancelPending and re-queries. This relies
			// on exactly one status report per request.
			if (--owner.pendingCancels == 0) {
				owner.cancelPending = false;
				requery(owner);
			}
		}
	}

	/** A row's check mark goes on or off. */
	static final class FundSLVItemListener implements AdapterView.OnItemClickListener {
		private final FundCDActivity activity;

		FundSLVItemListener(FundCDActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position must be a key in checkedRows, which showOrders sets up for positions 0 to
			// count-1.
			boolean checked = !((Boolean) activity.checkedRows.get(Integer.valueOf(position))).booleanValue();
			activity.checkedRows.put(Integer.valueOf(position), Boolean.valueOf(checked));
			activity.rowViews[position] = view;
			activity.highlightPosition = position;
			// highlightedView is cleared on uncheck, so onScroll stops repainting a row that is no
			// longer checked.
			activity.highlightedView = checked ? view : null;
			// Column 1 of the tapped row is kept as the selected code.
			activity.selectedCode = activity.orderTexts[position][1];
			if (view != null) {
				// -1 is the int value of Color.WHITE.
				view.setBackgroundColor(checked ? ResUtil.getColor(R.color.aN) : -1);
			}
		}
	}

	/** "撤单": cancels each checked order. */
	static final class FundClickListener implements View.OnClickListener {
		private final FundCDActivity activity;

		FundClickListener(FundCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			List<String> ids = new ArrayList<String>();
			// Position i maps to queryResult.orderIds[i]. Before the first reply checkedRows is
			// null, the loop does nothing, and the empty-list toast is shown.
			for (int i = 0; activity.checkedRows != null && i < activity.checkedRows.size(); i++) {
				if (((Boolean) activity.checkedRows.get(Integer.valueOf(i))).booleanValue()) {
					ids.add(activity.queryResult.orderIds[i]);
				}
			}
			// The same toast covers two cases: nothing is checked, or a batch is still awaiting
			// replies.
			if (ids.isEmpty() || activity.cancelPending) {
				Toast.makeText(activity, "请选择要撤销的委托", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.cancelPending = true;
			// Set before any request goes out, so the countdown starts from the full count.
			// Example: two checked rows give 2.
			activity.pendingCancels = ids.size();
			activity.showLoading(activity);
			for (String id : ids) {
				// Each order gets its own request object; the field ends up holding the last one
				// sent.
				activity.cancelDetail = new FundCancelDetail("fund_wtcd");
				activity.cancelDetail.orderId = id;
				activity.cancelDetail.account = AppContext.getAccount(1);
				FundRequests.sendProtocol(activity.cancelDetail,
						new FundCancelCallback(activity, activity));
			}
		}
	}
}
