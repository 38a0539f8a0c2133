/*
 * Shows the account's stock positions as a table. Each resume clears the table, shows the loading
 * indicator and sends the positions query. PositionQueryListener turns the reply into text and
 * colour arrays, which replace contentArray and stateArray and go to the list. A tapped row is
 * remembered by position and painted, and onScroll repaints it as the list recycles row views. The
 * tabs over the table either query again through refreshTask or open the assets screen, 1010.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeQueryProtocol;

import custom.android.util.LifecycleLog;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.HashMap;

public class JYCCCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

	private int pageIndex = 0;
	private boolean loading5 = false;

	private HashMap cache = new HashMap();
	private Button leftButton, rightButton;
	private View footerView;
	
	private PositionQueryListener requestCallback = new PositionQueryListener(this, this);

	public JYCCCXActivity() {
		super();

		// Screen index 1020 identifies this screen to the shared title and menu logic, such as
		// syncSelectedIndex and the popup's same-screen check; onResume sets it again.
		currentIndex = 1020;
		rowCount = 16;
		colCount = 16;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		// -1 in selectedRow and highlightRow means no row is chosen.
		selectedRow = -1;
		highlightRow = -1;
	}

	/**
	 * Every reply goes to the single requestCallback instance, tagged "jy_cccx". Callers show the
	 * loading indicator first, since the reply's status callback is what dismisses it.
	 */
	final void requestQuery() {
		JyRequestSender.queryPositions("Z", AppContext.getAccountType(1), AppContext.getAccountNo(1),
				AppContext.getCapitalAccount(), AppContext.getBranchCode(), "", requestCallback, "jy_cccx");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cF;
	}

	TradeQueryProtocol dataProvider;

	@Override
	protected final void initView() {
		super.initView();
		
		// The title comes from menu row 0, and syncSelectedIndex marks this screen in the menu
		// selection.
		title = MenuData.getTitle(0);
		updateTitleText();
		if(titleRightButton != null){
			titleRightButton.setText(Res.getString(R.string.L));
		}
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only applies when the list is longer than the visible area. Rows are recycled, so the
		// kept view turns white and the row now showing highlightRow, while in view, is
		// highlighted and kept. The upper bound is exclusive: first 3 and visible 5 colour rows 3
		// to 7.
		if (totalItemCount > visibleItemCount && highlightView != null) {
			highlightView.setBackgroundColor(Color.WHITE);
			if (highlightRow >= firstVisibleItem && highlightRow < firstVisibleItem + visibleItemCount) {
				View row = view.getChildAt(highlightRow - firstVisibleItem);
				if (row != null) {
					highlightView = row;
					row.setBackgroundColor(Res.getColor(R.color.aN));
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	int pendingIndex;

	Runnable refreshTask = new PositionRefreshTask(this);

	/**
	 * Position of the row last tapped; it is set together with highlightRow and reset to -1 on
	 * resume.
	 */
	int selectedRow;
	int highlightRow;
	/**
	 * The row view currently painted with the highlight colour. onScroll and the row click
	 * listener whiten it before moving the highlight, and resume drops it.
	 */
	View highlightView;

	@Override
	protected final void loadData() {
		super.loadData();

		resultListView = (ScrollListView) findViewById(R.id.on);
		footerView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) getWindow().getDecorView(), false);
		// The adapter starts on the current contentArray and stateArray; each reply replaces both
		// arrays and hands them over through refreshData.
		resultAdapter = new JYSLVAdapter(this, MenuData.getPositionColumns(), contentArray, stateArray, colCount,
				new PositionRowClickListener(this, (byte) 0), this);

		resultListView.bindAdapter(resultAdapter);
		
		leftButton = (Button) findViewById(R.id.ay);
		rightButton = (Button) findViewById(R.id.aw);

		// Both tabs share one listener class, which tells them apart by comparing the clicked view
		// with leftButton.
		leftButton.setOnClickListener(new PositionButtonClickListener(this));
		rightButton.setOnClickListener(new PositionButtonClickListener(this));
	}

	@Override
	protected void onPause() {
		LifecycleLog.log();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The query is sent first, and the old rows, scroll position and highlight are cleared
		// while the reply is pending. Passing a zero-row array leaves the list empty until the
		// reply arrives.
		showLoading(this);
		
		LifecycleLog.log();
		currentIndex = 1020;

		requestQuery();
		selectedRow = -1;
		highlightRow = -1;
		highlightView = null;
		resultListView.scrollTo(0);
		String[][] oldCells = contentArray;

		resultListView.reset();
		
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();
		
		super.onResume();
	}

	/** The positions reply: one table row a stock, in the columns of MenuData.getPositionColumns(). */
	static final class PositionQueryListener extends RequestCallback<JYCCCXActivity> {
		PositionQueryListener(Activity activity, JYCCCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			TradeQueryProtocol p = (TradeQueryProtocol) ptl;
			owner.dataProvider = p;
			// Each row has colCount (16) cells. Only the first eight get values and the rest stay
			// empty strings, so the adapter meets no null cells.
			String[][] cells = new String[p.count][owner.colCount];
			int[][] colors = new int[p.count][owner.colCount];
			for (int i = 0; i < p.count; i++) {
				Arrays.fill(cells[i], "");
				// Cost keeps three decimals; price, market value and profit keep two. For example,
				// a profit of -12.5 becomes "-12.50".
				String[] row = { p.names[i], p.codes[i], String.valueOf(p.qty[i]), String.valueOf(p.available[i]),
						String.format("%.3f", p.cost[i]), String.format("%.2f", p.prices[i]),
						String.format("%.2f", p.marketValues[i]), String.format("%.2f", p.profits[i]) };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// One colour fills the whole row: red for a gain, green (0,128,0) for a loss, and
				// black for exactly zero.
				int color = p.profits[i] > 0 ? Color.RED : p.profits[i] < 0 ? Color.rgb(0, 128, 0) : Color.BLACK;
				Arrays.fill(colors[i], color);
			}
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The status callback dismisses the loading indicator that was shown before the query
			// went out.
			owner.dismissLoading();
		}
	}

	/** Queries the positions again. */
	static final class PositionRefreshTask implements Runnable {
		private final JYCCCXActivity activity;

		PositionRefreshTask(JYCCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The task runs directly on the tab click, not posted, so the indicator shows before
			// the query is sent.
			activity.showLoading(activity);
			activity.requestQuery();
		}
	}

	/** A tapped row becomes the selected and highlighted one. */
	static final class PositionRowClickListener implements AdapterView.OnItemClickListener {
		private final JYCCCXActivity activity;

		PositionRowClickListener(JYCCCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.highlightView != null) {
				// The previous highlight goes back to white before the new row is painted, so only
				// one row is coloured.
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedRow = position;
			activity.highlightRow = position;
			activity.highlightView = view;
			activity.resultAdapter.setSelectedItem(position);
			view.setBackgroundColor(Res.getColor(R.color.aN));
		}
	}

	/** The two tabs over the table: positions (queried again) and the assets screen (1010). */
	static final class PositionButtonClickListener implements View.OnClickListener {
		private final JYCCCXActivity activity;

		PositionButtonClickListener(JYCCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.leftButton) {
				activity.refreshTask.run();
			} else {
				// Any view other than leftButton opens the assets screen without a new stack.
				activity.navigate(1010, null, -1, false);
			}
		}
	}
}
