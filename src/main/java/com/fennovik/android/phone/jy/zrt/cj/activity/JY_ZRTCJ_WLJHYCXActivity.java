/*
 * Shows a table of contracts fetched by a contract query and lets the user act on one of them.
 * Each onResume clears the table and the highlight state, then sends the query through queryList,
 * and the shared QueryCallback receives the answer. A row tap goes to RowClickListener, which
 * highlights the row, copies its cells into prefsStore under the JY_ZRTCJ_* keys and offers two
 * actions. onScroll keeps that highlight in step with scrolling. highlightView, highlightRow and
 * selectedRow are shared between the scroll handler and the click handler.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.AppState;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.jy.ContractQueryMsg;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

/**
 * ZRT-成交-WLJHYCX
 */
public class JY_ZRTCJ_WLJHYCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

	private int pageNumber = 0;// 记录当前页面等等

	private boolean pending = false;

	private HashMap cache = new HashMap();

	private String queryTitle;

	private int queryType;

	private QueryCallback queryCallback = new QueryCallback(this, this);

	Runnable refreshTask = new RefreshTask(this);

	ContractQueryMsg adapterData;

	private View footerView;

	/**
	 * -1 means no row is highlighted. It is set to the tapped position by RowClickListener and
	 * goes back to -1 on every onResume.
	 */
	private int highlightRow;// 默认情况下表格无行选中状态

	/**
	 * The row view last tapped, and the only view onScroll recolours. It is nulled on resume so
	 * that a view belonging to the old rows is not recoloured.
	 */
	View highlightView;

	/**
	 * The position onScroll compares against the visible range. After a tap it holds the same
	 * value as highlightRow.
	 */
	private int selectedRow;// 默认情况下表格当前用户无法选择，只有高亮选择

	public JY_ZRTCJ_WLJHYCXActivity() {
		currentIndex = 1280;
		rowCount = 16;
		colCount = 16;
		contentArray = null;
		// The table starts with zero rows, so the adapter built in loadData has nothing to show
		// until rows are set.
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		highlightRow = -1;// 默认情况下表格无行选中状态
		selectedRow = -1;// 默认情况下表格当前用户无法选择，只有高亮选择
	}

	/**
	 * 显示“等待”对话框并发送合约查询请求
	 */
	final void queryList() {
		this.showLoading(this);
		String usertoken = AppContext.getUserToken(1);
		AppContext.selectAccount(1);
		String stock_code = "";// 股票代码
		String stock_account = ""; // 股东代码
		String entrust_no = "";// 委托编号
		// Sent with an empty code, stockholder account and order number. The reply goes to the one
		// shared queryCallback, not to a new callback for each call.
		JyRequestSender.sendContractQuery(usertoken, AppContext.getAccountInfo(), stock_code, stock_account,
				entrust_no, queryCallback, "wljhycx");

	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtcj_wljhycx;
	}

	@Override
	protected final void initView() {
		super.initView();
		// 获取是何种查询
		queryType = AppState.prefsStore.getInt("JY_MM");
		// The query type saved under "JY_MM" picks the title: 1277 gets one title and any other
		// value gets the other.
		if (queryType == 1277) {
			queryTitle = "\u672a\u7ec8\u6b62\u5408\u7ea6";
		} else {
			queryTitle = "\u5408\u7ea6\u67e5\u8be2";
		}
		toggleButton.setText(queryTitle);
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.wljhycx_list);
		footerView = getLayoutInflater().inflate(R.layout.list_footer,
				(ViewGroup) getWindow().getDecorView(), false);

		resultAdapter = new JYSLVAdapter(this, DataProvider.contractQueryColumns(),
				contentArray, stateArray, colCount, new RowClickListener(this),
				this);

		resultListView.bindAdapter(resultAdapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stores 1270 under "GO" and closes any loading dialog opened by
		// onResume or queryList.
		this.onRefresh();
		UiState.clear();
		AppState.prefsStore.putInt("GO", 1270);

		dismissLoading();

	}

	/**
	 * 1. 显示“等待”对话框 2. 查询
	 */
	@Override
	protected void onResume() {

		this.showLoading(this);
		UiState.clear();

		// The constructor sets 1280, but this line sets 1020, so from the first resume onward
		// currentIndex is 1020.
		currentIndex = 1020;

		queryList();
		highlightRow = -1; // 默认情况下表格无行选中状态
		selectedRow = -1; // 默认情况下表格当前用户无法选择，只有高亮选择
		highlightView = null;

		// The highlight state is reset before the rows are emptied. notifyDataSetInvalidated then
		// makes the list drop the views built for the old rows.
		resultListView.scrollTo(0);

		resultListView.reset();
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();

		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 高亮显示当前点击行
		if (totalItemCount > visibleItemCount) {
			if (highlightView != null) {
				if (selectedRow >= firstVisibleItem
						&& selectedRow < firstVisibleItem + visibleItemCount) {
					highlightView.setBackgroundColor(ResUtil
							.getColor(R.color.row_highlight));
				} else {
					highlightView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/** The unsettled lending contracts as the table's rows. */
	static final class QueryCallback extends TradeRowsCallback<JY_ZRTCJ_WLJHYCXActivity> {
		QueryCallback(Activity activity, JY_ZRTCJ_WLJHYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** Asks for the contracts again. */
	static final class RefreshTask implements Runnable {
		private final JY_ZRTCJ_WLJHYCXActivity activity;

		RefreshTask(JY_ZRTCJ_WLJHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.queryList();
		}
	}

	/**
	 * A tapped contract (name, number, code, quantity, term, rate, start...) is highlighted and
	 * offered for early recall (1269) or extension; the chosen form reads it from the JY_ZRTCJ_* keys.
	 */
	static final class RowClickListener implements AdapterView.OnItemClickListener,
			DialogInterface.OnClickListener {
		private final JY_ZRTCJ_WLJHYCXActivity activity;

		RowClickListener(JY_ZRTCJ_WLJHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous row loses its colour first, so only one row is highlighted at a time.
			if (activity.highlightView != null) {
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedRow = position;
			activity.highlightRow = position;
			activity.highlightView = view;
			view.setBackgroundColor(ResUtil.getColor(R.color.row_highlight));
			// Cells 1, 2, 3 and 6 of the tapped row are stored for the form opened next.
			// contentArray must hold a row at this position.
			String[] row = activity.contentArray[position];
			AppState.prefsStore.putString("JY_ZRTCJ_HYBH", row[1]);
			AppState.prefsStore.putString("JY_ZRTCJ_CODE", row[2]);
			AppState.prefsStore.putString("JY_ZRTCJ_HYNUM", row[3]);
			AppState.prefsStore.putString("JY_ZRTCJ_JYDATE", row[6]);
			AppState.prefsStore.putString("JY_ZRTCJ_KCRQ", row[6]);
			// The dialog is titled with cell 1 of the row. This same listener receives the item
			// the user picks.
			new AlertDialog.Builder(activity).setTitle("合约" + row[1])
					.setItems(new String[] { "提前收回", "同意展期" }, this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Items map by their order in the array built in onItemClick. Item 0 navigates by
			// index 1269, and item 1 opens JY_ZRTCJ_TYZQActivity through the activity manager.
			if (which == 0) {
				activity.navigate(1269, null, -1, false);
			} else {
				KActivityMgr.getInstance().startActivity(activity.delegate,
						JY_ZRTCJ_TYZQActivity.class, null, -1, false);
			}
		}
	}
}
