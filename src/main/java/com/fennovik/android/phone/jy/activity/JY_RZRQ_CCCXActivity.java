/*
 * Lists the credit account's positions. Each onResume stops the background tasks and starts a
 * thread that posts sendPositionQuery back onto the UI thread. It also forgets the highlight,
 * scrolls to the top and empties the list, and replies reach PositionQueryListener, a plain
 * TradeRowsCallback. A row click highlights the row, and onScroll keeps the highlight on the right
 * recycled view. The first bottom button sends the query again and the other two navigate to 1236
 * or 1258; confirmExit asks before logging out and finishing.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.task.BackgroundTasks;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_RZRQ_CCCXActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {
	private View headerView;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private int pageNumber = 0;
	private boolean refreshing = false;
	private HashMap cache = new HashMap();
	int selectedRow;
	int highlightedRow;
	View highlightedView;
	PositionQueryListener requestCallback;
	Runnable refreshTask;
	Thread refreshThread;
	int highlightedPosition;
	TradeResponse positionData;

	public JY_RZRQ_CCCXActivity() {
		requestCallback = new PositionQueryListener(this, this);
		refreshTask = new PositionRefreshTask(this);
		currentIndex = 1243;
		// rowCount gives the inner length of contentArray rows and colCount that of stateArray
		// rows, and both arrays start with zero rows.
		rowCount = 15;
		colCount = 15;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		// -1 means no row is chosen or highlighted.
		selectedRow = -1;
		highlightedRow = -1;
	}

	/**
	 * 发送持仓查询请求
	 */
	private void sendPositionQuery() {
		// Runs on the UI thread, whether called from PositionRefreshTask or from the first button.
		JyRequestSender.queryCreditPositions("Z", AppContext.getAccountId(2), AppContext.getAccountKey(2),
				AppContext.getBranchCode(), AppContext.getAccountKey(), "", requestCallback, "jy_rzrq_cccx");
	}

	/**
	 * 布局文件的id
	 * @return 布局文件的id
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.ec;
	}

	protected final void initView() {
		super.initView();
		titleLeftButton.setText(R.string.z);

		toggleButton.setText("持仓查询");
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.L));
		}
	}

	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.on);
		// The header is inflated with the decor view only for its layout parameters; attachToRoot
		// false keeps it out of the window.
		headerView = getLayoutInflater().inflate(R.layout.ce,
				(ViewGroup) getWindow().getDecorView(), false);
		
		resultAdapter = new JYSLVAdapter(this, MenuData.getPositionColumns(),
				contentArray, stateArray, colCount, new PositionRowClickListener(this, (byte) 0),
				this);
		resultListView.bindAdapter(resultAdapter);


		firstButton = (Button) findViewById(R.id.ay);
		secondButton = (Button) findViewById(R.id.aw);
		thirdButton = (Button) findViewById(R.id.ax);

		// Each button gets its own listener instance; all three act the same way and branch on the
		// view clicked.
		firstButton.setOnClickListener(new CccxTabClickListener(this));
		secondButton.setOnClickListener(new CccxTabClickListener(this));
		thirdButton.setOnClickListener(new CccxTabClickListener(this));
	}

	protected final void requireLogin() {
	}	

	@Override
	protected void onPause() {
		BackgroundTasks.stopAll();
		super.onPause();
	}

	protected void onResume() {
		showLoading(this);

		BackgroundTasks.stopAll();
		// currentIndex is set back to this screen's value on every resume, the same value the
		// constructor sets.
		currentIndex = 1243;

		// A new thread starts on each resume. Its only work is posting sendPositionQuery to the UI
		// thread, so the request itself is always sent from there.
		refreshThread = new Thread(refreshTask);
		refreshThread.start();
		selectedRow = -1;
		highlightedRow = -1;
		highlightedView = null;
		// The list returns to the top and loses its rows, matching the cleared highlight.
		resultListView.scrollTo(0);

		resultListView.reset();
		// Zero rows of rowCount columns, while stateArray is passed unchanged.
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 在滚动条拉动时需要改变选中行的背景
		AdviserUtil.onUserActivity();
		// Rows are recycled, so the kept view turns white and the row now showing highlightedRow,
		// while in view, is highlighted and kept. The upper bound firstVisibleItem +
		// visibleItemCount is exclusive, one past the last visible row.
		if (totalItemCount > visibleItemCount && highlightedView != null) {
			highlightedView.setBackgroundColor(Color.WHITE);
			if (highlightedRow >= firstVisibleItem
					&& highlightedRow < (firstVisibleItem + visibleItemCount)) {
				// highlightedRow minus firstVisibleItem gives the child index: row 7 with first
				// visible row 5 is child 2.
				View row = view.getChildAt(highlightedRow - firstVisibleItem);
				if (row != null) {
					highlightedView = row;
					row.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	protected final void confirmExit() {
		// Only 确定 gets a listener, and it logs out and finishes the screen.
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirmDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new CccxExitListener(this), null);
	}

	/** The credit account's positions, a row each in the position columns. */
	static final class PositionQueryListener extends TradeRowsCallback<JY_RZRQ_CCCXActivity> {
		PositionQueryListener(Activity activity, JY_RZRQ_CCCXActivity owner) {
			super(activity, owner);
		}
	}

	/** Sends the position query on the UI thread. */
	static final class PositionRefreshTask implements Runnable {
		private final JY_RZRQ_CCCXActivity activity;

		PositionRefreshTask(JY_RZRQ_CCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// runOnUiThread hands the query from the worker thread to the UI thread, and the
			// worker ends right after posting.
			activity.runOnUiThread(activity::sendPositionQuery);
		}
	}

	/** A row click selects the row. */
	static final class PositionRowClickListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_CCCXActivity activity;

		PositionRowClickListener(JY_RZRQ_CCCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click here leaves selectedRow unchanged; only the highlight fields follow it.
			activity.highlightedRow = position;
			activity.highlightedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** The first button queries again, the second opens the assets and liabilities, the third the assets. */
	static final class CccxTabClickListener implements View.OnClickListener {
		private final JY_RZRQ_CCCXActivity activity;

		CccxTabClickListener(JY_RZRQ_CCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.firstButton) {
				// The first button only queries again, without clearing the list or the highlight.
				activity.sendPositionQuery();
			} else {
				// Any button other than the first two, here thirdButton, goes to 1258.
				activity.navigate(v == activity.secondButton ? 1236 : 1258, null, -1, false);
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class CccxExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_CCCXActivity activity;

		CccxExitListener(JY_RZRQ_CCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out of the session before closing this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
