/*
 * Shows a table of rows returned by a query on account 1 and lets the user highlight one row.
 * RefreshTask2, when run, shows the loading dialog and sends the query with the account number,
 * stockholder code, session key and key taken from AppContext. It passes the shared queryCallback,
 * which receives the rows. onResume empties the table and resets the highlight state.
 * RowClickListener2 and onScroll share highlightRow and highlightView to keep one row coloured,
 * and loadData hides the paging buttons.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.AppState;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTCJ_YZQCXActicity extends JYQueryActivity implements AbsListView.OnScrollListener {

	// 分页界面的“上一页”、“下一页”按钮
	private Button prevButton, nextButton;

	// /< 请求次数的计数器
	private int pageNumber = 0;

	private boolean pending = false;

	private HashMap cache = new HashMap();

	private QueryCallback2 queryCallback = new QueryCallback2(this, this);

	Runnable refreshTask = new RefreshTask2(this);

	/**
	 * 页脚
	 */
	private View footerView;

	private String[] labels;

	private int selectedRow;// 默认情况下表格当前用户无法选择，只有高亮选择

	/**
	 * -1 when nothing is highlighted. onScroll compares it with the visible range.
	 */
	private int highlightRow;// 默认情况下表格无行选中状态

	/**
	 * The only view onScroll recolours. It is cleared on resume so a view belonging to the old
	 * rows is not touched.
	 */
	View highlightView;

	public JY_ZRTCJ_YZQCXActicity() {
		// The same index is set again on every onResume.
		currentIndex = 1020;
		rowCount = 16;
		colCount = 16;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];

		selectedRow = -1;// 默认情况下表格当前用户无法选择，只有高亮选择
		highlightRow = -1;// 默认情况下表格无行选中状态
		labels = ResUtil.getStringArray(R.array.zrtcj_menu_titles);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtcj_yzqcx;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(labels[0]);

		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.yzqcx_list);
		footerView = getLayoutInflater().inflate(R.layout.list_footer,
				(ViewGroup) getWindow().getDecorView(), false);

		resultAdapter = new JYSLVAdapter(this, DataProvider.yzqcxColumns(),
				contentArray, stateArray, colCount, new RowClickListener2(this),
				this);
		resultListView.bindAdapter(resultAdapter);

		prevButton = (Button) findViewById(R.id.btn_prev_page);
		nextButton = (Button) findViewById(R.id.btn_next_page);
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onRefresh();
		UiState.clear();
		AppState.prefsStore.putInt("GO", 1270);

		dismissLoading();
	}

	@Override
	protected void onResume() {
		// dismissLoading in onPause closes this dialog if it is still open. This method sends no
		// query itself.
		this.showLoading(this);

		UiState.clear();

		currentIndex = 1020;
		selectedRow = -1;// 默认情况下表格当前用户无法选择，只有高亮选择
		highlightRow = -1;// 默认情况下表格无行选中状态
		highlightView = null;

		// Scroll to the top, drop the old rows and invalidate the list, so stale row views and the
		// old highlight go away.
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
			// Only the remembered highlightView changes colour. It keeps the highlight while
			// highlightRow is from firstVisibleItem to firstVisibleItem + visibleItemCount - 1 (5
			// to 10 for values 5 and 6) and turns white otherwise. Nothing runs when all rows fit
			// on screen.
			if (highlightView != null) {
				// This uses the visible range: with firstVisibleItem 5 and 6 visible
				// items, rows 5 through 10 are highlighted and others turn white.
				if (highlightRow >= firstVisibleItem
						&& highlightRow < firstVisibleItem + visibleItemCount) {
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

	/** The lendable securities as the table's rows. */
	static final class QueryCallback2 extends TradeRowsCallback<JY_ZRTCJ_YZQCXActicity> {
		QueryCallback2(Activity activity, JY_ZRTCJ_YZQCXActicity owner) {
			super(activity, owner);
		}
	}

	/** Asks for the lendable securities of the ordinary account (all codes). */
	static final class RefreshTask2 implements Runnable {
		private final JY_ZRTCJ_YZQCXActicity activity;

		RefreshTask2(JY_ZRTCJ_YZQCXActicity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.showLoading(activity);
			// The reply reaches the activity's single queryCallback, so repeated runs share one
			// callback.
			JyRequestSender.sendQuery("CJ", "", "",
					AppContext.getAccountNumber(1),
					AppContext.getStockholderCode(1), "", "",
					AppContext.getSessionKey(),
					AppContext.getUkey(), "0", "", 0, activity.queryCallback);
		}
	}

	/** A tapped row is highlighted. */
	static final class RowClickListener2 implements AdapterView.OnItemClickListener {
		private final JY_ZRTCJ_YZQCXActicity activity;

		RowClickListener2(JY_ZRTCJ_YZQCXActicity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clearing the old view first keeps only one row coloured.
			if (activity.highlightView != null) {
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedRow = position;
			activity.highlightRow = position;
			activity.highlightView = view;
			view.setBackgroundColor(ResUtil.getColor(R.color.row_highlight));
		}
	}
}
