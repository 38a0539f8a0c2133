/*
 * Lists the underlying securities of the credit account and lets the user open the credit order
 * screen from a chosen row. onResume shows the loading indicator and sends the query through
 * JyRequestSender, with UnderlyingQueryListener, a plain TradeRowsCallback, as the callback. It
 * then clears the selection and empties the list. A row click records and highlights the row, and
 * onScroll keeps that highlight on the right recycled view. The two trade buttons store a mode
 * number and the selected code and name in PrefsStore before navigating to 1244; confirmExit asks
 * before logging out and finishing.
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
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;

public class JY_RZRQ_BDZQCXActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {
	int columnCount;
	int stateColumnCount;
	private Button buyButton;
	private Button extraButton;
	private Button financeBuyButton;
	private TradeButtonClickListener buttonClickListener;
	boolean loading;
	int pageIndex;
	/**
	 * Row chosen for the trade buttons, -1 when none; it is reset on every resume.
	 */
	int selectedRow;
	/**
	 * Row whose view carries the highlight color; onScroll follows it as views are recycled.
	 */
	int highlightedRow;
	TradeResponse accountInfo;
	private UnderlyingQueryListener queryCallback;
	/**
	 * The view currently painted with the highlight. It is null when nothing is highlighted, which
	 * turns off onScroll's recoloring.
	 */
	View highlightedView;

	public JY_RZRQ_BDZQCXActivity() {
		columnCount = 17;
		stateColumnCount = 17;
		buttonClickListener = new TradeButtonClickListener(this);
		loading = false;
		pageIndex = 0;
		queryCallback = new UnderlyingQueryListener(this, this);
		currentIndex = 1238;
		setBottomEnabled(false);
		// Both arrays start with zero rows, so the adapter built in loadData has data before any
		// reply.
		contentArray = new String[0][columnCount];
		stateArray = new int[0][stateColumnCount];
	}

	/**
	 * 布局文件的id
	 * @return 布局文件的id
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	protected final void initView() {
		super.initView();

		toggleButton.setText(ResourceUtils.getString(R.string.ds));
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.L));
		}
	}

	protected final void loadData() {
		super.loadData();
		buyButton = (Button) findViewById(R.id.bR);
		extraButton = (Button) findViewById(R.id.cc);
		financeBuyButton = (Button) findViewById(R.id.aU);
		
		// financeBuyButton is labeled 融资买入 and buyButton 融券卖出; TradeButtonClickListener tells them
		// apart by identity.
		financeBuyButton.setText("融资买入");
		buyButton.setText("融券卖出");
		
		financeBuyButton.setOnClickListener(buttonClickListener);
		buyButton.setOnClickListener(buttonClickListener);


		// extraButton may be absent from the layout, hence the null check; when it is present it
		// is hidden.
		if (extraButton != null) {
			extraButton.setVisibility(View.GONE);
		}
		resultListView = (ScrollListView) findViewById(R.id.od);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this,
					MenuData.getUnderlyingColumns(),
					contentArray, stateArray, stateColumnCount,
					new UnderlyingRowClickListener(this, (byte) 0), this);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	protected final void requireLogin() {
	}	
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		showLoading(this);
		// The query goes out before the list is cleared below, and its reply arrives through
		// queryCallback.
		JyRequestSender.queryCreditSecurities("Z", AppContext.getAccountId(2), AppContext.getAccountKey(2),
				AppContext.getBranchCode(), AppContext.getAccountKey(), "", "", "", 2000, queryCallback,
				"rzrq_bdzqcx", 0);

		AdviserUtil.onUserActivity();

		// The selection is forgotten on every resume because the rows it pointed at are about to
		// be replaced.
		selectedRow = -1;
		highlightedRow = -1;
		highlightedView = null;
		// The rows drop to zero, while stateArray is passed unchanged.
		resultAdapter.setData(new String[0][columnCount], stateArray);
		resultAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 在滚动条拉动时需要改变选中行的背景
		Logger.getInstance().log("FundFECX", firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
		// Recolors only when the list is longer than the visible part and a row view is
		// highlighted. Rows are recycled, so the kept view turns white and the row now showing
		// highlightedRow, while in view, is highlighted and kept. The upper bound is exclusive:
		// first 10 and count 5 color rows 10 to 14.
		if (totalItemCount > visibleItemCount && highlightedView != null) {
			highlightedView.setBackgroundColor(Color.WHITE);
			if (highlightedRow >= firstVisibleItem
					&& highlightedRow < (firstVisibleItem + visibleItemCount)) {
				// The child index is relative to the first visible row: highlightedRow 12 with
				// firstVisibleItem 10 is child 2.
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
		AdviserUtil.onExitPrompt();
		// Only 确定 gets a listener, and it logs out and finishes the screen.
		DialogUtil.showConfirmDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new BdzqcxExitListener(this), null);
	}

	/** The underlying securities: a row per code (name, code, financing and short margin ratios, states). */
	static final class UnderlyingQueryListener extends TradeRowsCallback<JY_RZRQ_BDZQCXActivity> {
		UnderlyingQueryListener(Activity activity, JY_RZRQ_BDZQCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A row click selects the row (its code goes to the order pad). */
	static final class UnderlyingRowClickListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_BDZQCXActivity activity;

		UnderlyingRowClickListener(JY_RZRQ_BDZQCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes contentArray directly, and the same value serves as the highlighted
			// row.
			activity.selectedRow = position;
			activity.highlightedRow = position;
			activity.highlightedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** 融资买入 / 融券卖出 open the credit pad in that mode with the selected code. */
	static final class TradeButtonClickListener implements View.OnClickListener {
		private final JY_RZRQ_BDZQCXActivity activity;

		TradeButtonClickListener(JY_RZRQ_BDZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// financeBuyButton stores mode 18, and any other button, here buyButton, stores 19.
			PrefsStore.putInt("JY_MM", v == activity.financeBuyButton ? 18 : 19);
			// The code and name are stored only for a row inside contentArray. With no row chosen,
			// the order screen opens with whatever PrefsStore already holds for those keys.
			if (activity.selectedRow >= 0 && activity.selectedRow < activity.contentArray.length) {
				// Column 1 holds the code and column 0 the name.
				PrefsStore.putString("HQ_STOCKCODE", activity.contentArray[activity.selectedRow][1]);
				PrefsStore.putString("HQ_STOCKNAME", activity.contentArray[activity.selectedRow][0]);
			}
			activity.navigate(1244, null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class BdzqcxExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_BDZQCXActivity activity;

		BdzqcxExitListener(JY_RZRQ_BDZQCXActivity activity) {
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
