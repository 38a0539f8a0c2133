/*
 * Lists the securities open for short selling on the credit account and lets a selected row start
 * a short sale. Each onResume sends a list query with the slot-2 credentials through queryCallback
 * and empties the table at once; the reply goes to the TradeRowsCallback subclass. Row clicks
 * store the selected index and view. onScroll repaints that view, and ButtonListener reads the
 * index when it hands the code and name to screen 1244 through PrefsStore.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.widget.ScrollListView;

public class JY_RZRQ_RQQYCXActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {
	/**
	 * 卖出
	 */
	private Button sellButton;

	private Button firstButton;

	private Button thirdButton;

	/**
	 * Column width of the zero-row tables built in the constructor and in onResume;
	 * stateColumnCount is also handed to the adapter.
	 */
	int columnCount = 17;

	int stateColumnCount = 17;

	int anchorRow;

	/**
	 * -1 means no row is selected; ButtonListener checks the range before reading contentArray.
	 */
	int selectedRow;

	View highlightedView;

	private ButtonListener buttonClickListener = new ButtonListener(this);

	boolean dataLoaded = false;

	int requestId = 0;

	TradeResponse dataSource;

	private RequestCallback queryCallback = new RequestCallback(this, this);

	/**
	 * Starts with zero-row arrays so that loadData can build the adapter before any reply arrives.
	 */
	public JY_RZRQ_RQQYCXActivity() {
		currentIndex = 1237;
		setBottomEnabled(false);
		contentArray = new String[0][columnCount];
		stateArray = new int[0][stateColumnCount];
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(ResUtil
				.getString(R.string.dt));
		if (titleRightButton != null)
			titleRightButton.setText(ResUtil
					.getString(R.string.L));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		firstButton = (Button) findViewById(R.id.bR);
		sellButton = (Button) findViewById(R.id.cc);
		thirdButton = (Button) findViewById(R.id.aU);
		sellButton.setText("融券卖出");
		sellButton.setOnClickListener(buttonClickListener);
		firstButton.setOnClickListener(buttonClickListener);
		if (thirdButton != null)
			thirdButton.setVisibility(View.GONE);
		if (firstButton != null)
			firstButton.setVisibility(View.GONE);
		resultListView = (ScrollListView) findViewById(R.id.od);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, MenuData.getLendingColumns(),
					contentArray, stateArray, stateColumnCount,
					new SlvListener(this), this);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	protected void onResume() {
		// The query is sent first, and then the table and the selection are cleared.
		// highlightedView becomes null, so onScroll paints nothing until the next row click.
		showLoading(this);
		int timeInterval = ResUtil
				.getInteger(R.dimen.bz);
		// Queries with type "Z" and the slot-2 account and password; R.dimen.bz supplies the
		// interval that is passed along.
		JyRequestSender.queryList("Z", AppContext.getAccount(2),
				AppContext.getPassword(2), AppContext.getBranchId(),
				AppContext.getToken(), "", "", "2", 100,
				queryCallback, "rzrq_rqqycx", timeInterval);
		anchorRow = -1;
		selectedRow = -1;
		highlightedView = null;
		resultAdapter.setData(new String[0][columnCount],
				stateArray);
		resultAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Refreshes the adviser timer on every scroll callback, before any highlight check.
		AdviserUtil.refreshTimer();
		// Applies only when the list can scroll and a row is highlighted. Rows are recycled, so
		// the highlighted view is painted white once the selected row leaves the range. The upper
		// bound is exclusive: with first 5 and 10 visible, rows 5 to 14 keep the highlight.
		if (totalItemCount > visibleItemCount && highlightedView != null) {
			if ((selectedRow >= firstVisibleItem && selectedRow < firstVisibleItem
					+ visibleItemCount))
				highlightedView.setBackgroundColor(ResUtil
						.getColor(R.color.aN));
			else
				highlightedView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	@Override
	protected final void confirmExit() {
		// The adviser timer is stopped before the prompt appears; only 确定 logs out and finishes.
		AdviserUtil.stopTimer();
		DialogUtil.showConfirm(
				this,
				"交易提示",
				"确定要退出信用交易吗？", "确定", "取消", new ExitConfirmListener(this),
				null);
	}

	/** The securities that may be sold short: name, code, market, quantity that may be borrowed. */
	static final class RequestCallback extends TradeRowsCallback<JY_RZRQ_RQQYCXActivity> {
		RequestCallback(Activity activity, JY_RZRQ_RQQYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** 融券卖出 opens the credit pad's short sale with the selected code. */
	static final class ButtonListener implements View.OnClickListener {
		private final JY_RZRQ_RQQYCXActivity activity;

		ButtonListener(JY_RZRQ_RQQYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// JY_MM is set to 19 on every click. The code (column 1) and the name (column 0) are
			// written only for a selection inside contentArray; with none, screen 1244 opens with
			// whatever HQ values were stored before.
			PrefsStore.putInt("JY_MM", 19);
			if (activity.selectedRow >= 0 && activity.selectedRow < activity.contentArray.length) {
				PrefsStore.putString("HQ_STOCKCODE", activity.contentArray[activity.selectedRow][1]);
				PrefsStore.putString("HQ_STOCKNAME", activity.contentArray[activity.selectedRow][0]);
			}
			activity.navigate(1244, null, -1, false);
		}
	}

	/** A row click selects the row. */
	static final class SlvListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_RQQYCXActivity activity;

		SlvListener(JY_RZRQ_RQQYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The index and view are kept for onScroll and ButtonListener.
			activity.selectedRow = position;
			activity.highlightedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_RQQYCXActivity activity;

		ExitConfirmListener(JY_RZRQ_RQQYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is logged out before the screen finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
