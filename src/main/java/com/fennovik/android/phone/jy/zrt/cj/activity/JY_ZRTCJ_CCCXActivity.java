/*
 * Shows the account's holdings as a table filled from a "zrtgfcx" request and highlights the row
 * the user taps. loadData binds a JYSLVAdapter over contentArray and stateArray to the list.
 * onResume clears the table and highlight state and sends queryHoldings, whose reply goes to the
 * shared HoldingsQueryListener. HoldingsItemListener and onScroll share highlightView and
 * highlightPosition: a tap records the row, and scrolling switches its background between white
 * and R.color.aN as it leaves or enters the visible range. HoldingsRefreshTask sends the same
 * query again.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import com.fennovik.android.phone.AppData;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.jy.ZrtgfcxRequest;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTCJ_CCCXActivity extends JYQueryActivity implements OnScrollListener {
	@Override
	protected final int getFallbackLayoutId() {
		return com.fennovik.android.phone.R.layout.cH;
	}

	private View headerView;
	private int position = 0; // 当前位置
	private boolean isLoading = false;
	private HashMap paramMap = new HashMap();
	/**
	 * One listener instance is created with the activity and reused by every queryHoldings call.
	 */
	private HoldingsQueryListener listener = new HoldingsQueryListener(this, this);
	ZrtgfcxRequest request;

	/**
	 * Both arrays start with zero rows, so the table stays empty until a reply fills it. Each
	 * content row is sized rowCount and each state row colCount, 16 here.
	 */
	public JY_ZRTCJ_CCCXActivity() {
		super();
		currentIndex = 1272;
		rowCount = 16;
		colCount = 16;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("持仓查询");
		if (null != titleRightButton) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.resultListView = (ScrollListView) this.findViewById(R.id.oo);
		// Passing the decor view as parent with attachToRoot false gives the inflated view layout
		// params without adding it to the window.
		this.headerView = this.getLayoutInflater().inflate(
				R.layout.ce,
				(ViewGroup) this.getWindow().getDecorView(), false);
		this.resultAdapter = new JYSLVAdapter(this, DataProvider.getHoldingColumns(),
				contentArray, stateArray, colCount, new HoldingsItemListener(this, (byte) 0), this);
		this.resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		UiState.reset();
		// 1270 is the currentIndex that JY_ZRTCJ_HomeActivity sets, and every screen in this group
		// stores it under "GO" when paused.
		AppData.prefsStore.putInt("GO", 1270);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		UiState.reset();
		// Sets the index back to this screen's own value on each resume, matching the constructor.
		this.currentIndex = 1272;
		queryHoldings();
		// Clearing the selection fields to -1 and the view to null means onScroll has nothing to
		// recolour and the first tap has no earlier row to whiten.
		selectedPosition = -1;
		highlightPosition = -1;
		highlightView = null;
		resultListView.scrollTo(0);
		String[][] viewContent = contentArray;
		resultListView.reset();
		// Hands the adapter an empty table, so rows from an earlier visit are not shown while the
		// new query is pending.
		resultAdapter.setData(new String[][] {}, stateArray);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 列表项多于可见项时，根据高亮项是否可见设置背景色
		if (totalItemCount > visibleItemCount && null != highlightView) {
			// Rows from firstVisibleItem to firstVisibleItem + visibleItemCount exclusive count as
			// visible. For example, first 10 and count 5 gives 10..14. Outside that range the row
			// gets -1, which is opaque white as an ARGB int.
			if (highlightPosition < firstVisibleItem
					|| highlightPosition >= firstVisibleItem + visibleItemCount) {
				highlightView.setBackgroundColor(Color.WHITE);
			} else {
				highlightView.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	Runnable refreshTask = new HoldingsRefreshTask(this);
	private int selectedPosition = -1; // 选中的position
	private int highlightPosition = -1; // 需要高亮显示的position
	View highlightView; // 需要高亮显示的view
	/**
	 * Always asks for the first page (pageIndex and position 0), using the account and stockholder
	 * code at index 1 plus the current session key and ukey. The reply is delivered to the shared
	 * listener field.
	 */
	final void queryHoldings(){
		String account = AppContext.getAccountNumber(1);
		String gddm = AppContext.getStockholderCode(1);
		String funcNo = "Z";
		String khdm = "";
		String zjzh = "";
		String cxlb = "2";
		String flag = "CJ";
		String skey = AppContext.getSessionKey();
		String ukey = AppContext.getUkey();
		ZrtgfcxRequest request = new ZrtgfcxRequest("zrtgfcx");
		request.funcNo= funcNo;
		request.account= account;
		request.gddm= gddm;
		request.khdm= khdm;
		request.zjzh= zjzh;
		request.cxlb= cxlb;
		request.flag= flag;
		request.sessionKey= skey;
		request.ukey= ukey;
		request.pageIndex= 0;
		request.position= 0;
		RequestOptions options = RequestOptions.create(8);
		HoldingsQueryListener myLis = listener;
		HttpRequest httpRequest = new HttpRequest("zrtgfcx", null, request,
				options, myLis);
		RequestDispatcher.getInstance().send(httpRequest);
	}

	/** The lendable holdings as the table's rows. */
	static final class HoldingsQueryListener extends TradeRowsCallback<JY_ZRTCJ_CCCXActivity> {
		HoldingsQueryListener(Activity activity, JY_ZRTCJ_CCCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted (onScroll keeps its colour while it is visible). */
	static final class HoldingsItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTCJ_CCCXActivity activity;

		HoldingsItemListener(JY_ZRTCJ_CCCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Whitens the previously tapped row first, so at most one row carries the highlight
			// colour at a time.
			if (activity.highlightView != null) {
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			activity.highlightPosition = position;
			activity.highlightView = view;
			// Also tells the adapter which row is selected; the colour set on the next line comes
			// from the same R.color.aN that onScroll uses.
			activity.resultAdapter.setSelectedItem(position);
			view.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
		}
	}

	/** Asks for the holdings again. */
	static final class HoldingsRefreshTask implements Runnable {
		private final JY_ZRTCJ_CCCXActivity activity;

		HoldingsRefreshTask(JY_ZRTCJ_CCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.queryHoldings();
		}
	}
}
