/*
 * Lists the fund orders that can still be cancelled and cancels the checked ones, one request at a
 * time. Each resume sends queryRevokeList and empties the table. QueryRevokeCallback then rebuilds
 * the row texts, cell colours, per-row view slots and check map from the reply, and passes them to
 * updateData. The cancel button collects the checked positions into selectedIndexes, copies the
 * first one's order id into queryResult and calls revokeSelected. Each answer in
 * RevokeResultCallback drops the head of that list and sends the next one. When the list is empty,
 * it clears isRevoking and asks for the list again.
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
import com.fennovik.android.phone.config.TableConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundEntrustProtocol;
import com.fennovik.common.protocol.fund.FundRevokeProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundRevokeActivity extends
		FundManyCanncelQueryActivity implements AbsListView.OnScrollListener {

	/**
	 * Width of each row in orderTexts. Reply rows are copied into arrays of this length, so a
	 * reply row with more values than this makes the copy in QueryRevokeCallback throw.
	 */
	int orderColumnCount = 17;

	int itemCount = 17;

	/**
	 * Starts with zero rows so the adapter can be built before any reply arrives.
	 * QueryRevokeCallback replaces it with one row per order.
	 */
	String orderTexts[][] = new String[0][this.orderColumnCount];
	String pendingCode;
	/**
	 * Colour value for each cell, parallel to orderTexts. Every cell is set to Color.BLACK when a
	 * reply is loaded.
	 */
	int cellFlags[][] = new int[0][this.itemCount];

	/**
	 * Last accepted query reply. It stays null until the first reply, and the cancel button does
	 * nothing while it is null. Its orderId field also carries the id of the order currently being
	 * cancelled.
	 */
	FundEntrustProtocol queryResult = null;
	String fundCodes[];
	String fundNames[];
	/**
	 * Order ids by row position, taken from the reply's orderIds. getSelectedValues reads from it.
	 */
	String fundValues[];
	String fundStates[];

	private CancelClickListener cancelListener = new CancelClickListener(
			this);
	/**
	 * Row last tapped; reset to -1 on every resume.
	 */
	int selectedPosition;
	boolean isLoading = false;

	int pageIndex = 0;

	private QueryRevokeCallback queryCallback = new QueryRevokeCallback(
			this, this);
	RevokeResultCallback revokeCallback = new RevokeResultCallback(
			this, this);
	/**
	 * True from the cancel tap until the last queued cancellation is answered, so a second tap
	 * cannot start a parallel chain.
	 */
	private boolean isRevoking = false;

	private Button cancelButton = null;
	FundRevokeProtocol requestData;
	/**
	 * Row whose view onScroll recolours. It is reset to -1 with a null view on every resume, so
	 * nothing is recoloured until it is set again.
	 */
	int highlightedPosition;
	View highlightedView;
	/**
	 * One slot per row, sized by QueryRevokeCallback. The scroll-state handler skips slots that
	 * are still null.
	 */
	View[] itemViews;
	/**
	 * Queue of row positions still to be cancelled. Its head is the order whose request is in
	 * flight.
	 */
	List<Integer> selectedIndexes;
	/**
	 * Row position to checked flag. It is filled with false for every row of the latest reply.
	 */
	HashMap<Integer, Boolean> checkedMap;

	public FundRevokeActivity() {
		super();

		super.currentIndex = 2007;

		setBottomEnabled(false);
	}

	// Positions whose entry in the map is checked
	List<Integer> collectCheckedPositions(Map map) {
		// Only the rows listed now are read. Each call replaces selectedIndexes with a new list.
		selectedIndexes = new ArrayList<Integer>();
		// Walks positions 0 to orderTexts.length - 1, and each must have an entry, because a
		// missing one unboxes null and throws. Example: three rows with {0:true, 1:false, 2:true}
		// give [0, 2].
		for (int i = 0; i < orderTexts.length; i++) {
			if ((Boolean) map.get(i)) {
				selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return selectedIndexes;
	}

	/**
	 * Maps each position in the list to its fund code, keeping the list's order.
	 */
	String[] getSelectedCodes(List list) {
		String[] codes = new String[list.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = fundCodes[((Integer) list.get(i)).intValue()];
		}
		return codes;
	}

	/**
	 * Maps each position to its order id, keeping the list's order. Callers use only element 0,
	 * the head of the queue.
	 */
	String[] getSelectedValues(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = fundValues[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Sends the cancellation for whatever id is in queryResult.orderId, so callers set that id
	 * first. A new callback is built for each request. The chain is driven by
	 * RevokeResultCallback.onShowStatus, not by this method.
	 */
	void revokeSelected() {
		showProgress(this);
		TradeRequests.revokeFundEntrust(queryResult,
				new RevokeResultCallback(this, this));
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cZ;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金撤单");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// The cancel button and the list are looked up here, after super.loadData. The adapter
		// below is built over the still-empty orderTexts and cellFlags.
		cancelButton = (Button) findViewById(R.id.aU);
		cancelButton.setText("撤单");
		cancelButton.setOnClickListener(cancelListener);

		listView = (ScrollListView) findViewById(R.id.od);
		if (listView != null) {

			// RevokeItemListener flips a row's entry in the adapter's checked states on each tap.
			// collectCheckedPositions reads those states back when cancelling.
			adapter = new JYSLV_Many_Cancellations_Adapter(this,
					TableConfig.getColumnTitles(), orderTexts, cellFlags, itemCount,
					new RevokeItemListener(this, (byte) 0), this);
			listView.bindAdapter(adapter);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// The query is sent before the table is emptied. The empty data set set here stays on
		// screen until the reply is pushed through updateData.
		queryRevokeList();
		selectedPosition = -1;
		highlightedPosition = -1;
		highlightedView = null;
		listView.scrollTo(0);

		listView.reset();
		((JYSLV_Many_Cancellations_Adapter) adapter).setData(
				new String[0][orderColumnCount], cellFlags);
		adapter.notifyDataSetChanged();

		super.onResume();

	}

	/**
	 * Asks for the account's fund entrusts. The reply goes to the shared queryCallback, which
	 * rebuilds all row state.
	 */
	final void queryRevokeList() {
		showLoading(this);

		TradeRequests.queryFundEntrusts(AppContext.getFundAccount(1), "", "",
				AppContext.getDepositAccount(1), "1", queryCallback,
				"fund_wtcx");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		// Recolours only when the list holds more rows than are visible. The bounds are inclusive
		// at both ends. Example: highlightedPosition 5 with first 3 and visible 4 falls in 3..7
		// and gets colour aN; after scrolling to first 10 it turns white.
		if (totalItemCount > visibleItemCount) {
			if (highlightedView != null) {
				if (highlightedPosition >= firstVisibleItem
						&& highlightedPosition <= firstVisibleItem + visibleItemCount) {
					highlightedView.setBackgroundColor(Res
							.getColor(R.color.aN));
				} else {
					highlightedView.setBackgroundColor(Color.WHITE);

				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Keys 0 to size-1 of checkedMap are the row positions put there by QueryRevokeCallback.
		// When scrolling stops, checked rows get colour aN; when a touch scroll starts, they go
		// back to white.
		if (scrollState == SCROLL_STATE_IDLE) {
			for (int i = 0; i < checkedMap.size(); i++) {
				if (checkedMap.get(i) && itemViews[i] != null) {
					itemViews[i].setBackgroundColor(Res
							.getColor(R.color.aN));
				}
			}
		}

		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

			for (int i = 0; i < checkedMap.size(); i++) {
				if (checkedMap.get(i) && itemViews[i] != null) {
					itemViews[i].setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	/** A row's check mark goes on or off. */
	static final class RevokeItemListener implements AdapterView.OnItemClickListener {
		private final FundRevokeActivity activity;

		RevokeItemListener(FundRevokeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A missing or null entry counts as unchecked, so the first tap checks the row: null
			// becomes true, true becomes false, false becomes true.
			Map states = activity.adapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedPosition = position;
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** "撤单": the checked orders are cancelled one after another. */
	static final class CancelClickListener implements View.OnClickListener {
		private final FundRevokeActivity activity;

		CancelClickListener(FundRevokeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Ignored before the first reply and while a cancellation chain is running.
			if (activity.queryResult == null || activity.isRevoking) {
				return;
			}
			List<Integer> rows = activity.collectCheckedPositions(activity.adapter.getCheckedStates());
			if (rows.isEmpty()) {
				Toast.makeText(activity, "请选择要撤销的委托", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before the first request, so further taps are ignored until RevokeResultCallback
			// clears the flag after the last answer.
			activity.isRevoking = true;
			// The head of the queue goes first. Example: with rows [0, 2], row 0's order id is
			// sent, and row 2 follows from RevokeResultCallback.
			activity.queryResult.orderId = activity.getSelectedValues(rows)[0];
			activity.revokeSelected();
		}
	}

	/** The orders that may be cancelled: one row each, none checked. */
	static final class QueryRevokeCallback extends RequestCallback<FundRevokeActivity> {
		QueryRevokeCallback(Activity activity, FundRevokeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When FundBaseActivity.refused returns true, the previous table and queryResult are
			// kept unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundEntrustProtocol orders = (FundEntrustProtocol) ptl;
			owner.queryResult = orders;
			// The row count comes from orderIds. A null array gives zero rows and an empty table.
			int n = orders.orderIds == null ? 0 : orders.orderIds.length;
			owner.fundCodes = orders.codes;
			owner.fundNames = orders.names;
			owner.fundValues = orders.orderIds;
			owner.fundStates = orders.statuses;
			// All per-row state is rebuilt at size n, so positions from an earlier reply do not
			// survive.
			owner.orderTexts = new String[n][owner.orderColumnCount];
			owner.cellFlags = new int[n][owner.itemCount];
			owner.itemViews = new View[n];
			owner.checkedMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < n; i++) {
				// Cells are filled with "" first, so cells beyond the reply row's length show
				// empty rather than null. Example: a reply row of 5 values leaves cells 5 to 16 as
				// "".
				Arrays.fill(owner.orderTexts[i], "");
				String[] row = orders.row(i);
				System.arraycopy(row, 0, owner.orderTexts[i], 0, row.length);
				Arrays.fill(owner.cellFlags[i], Color.BLACK);
				owner.checkedMap.put(i, false);
			}
			owner.updateData(owner.orderTexts, owner.cellFlags);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** One cancellation answered: the next checked order follows, then the list is asked again. */
	static final class RevokeResultCallback extends RequestCallback<FundRevokeActivity> {
		RevokeResultCallback(Activity activity, FundRevokeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The chain advances in onShowStatus, not here, so the result of this check is not
			// used to stop it.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
			// remove(0) removes by index, dropping the order just answered. Example: [0, 2]
			// becomes [2] and row 2's id is sent. Then [] clears isRevoking and reloads the list.
			owner.selectedIndexes.remove(0);
			if (!owner.selectedIndexes.isEmpty()) {
				owner.queryResult.orderId = owner.getSelectedValues(owner.selectedIndexes)[0];
				owner.revokeSelected();
			} else {
				owner.isRevoking = false;
				owner.queryRevokeList();
			}
		}
	}
}
