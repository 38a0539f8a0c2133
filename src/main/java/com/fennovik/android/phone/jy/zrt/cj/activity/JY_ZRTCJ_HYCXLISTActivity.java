/*
 * Lists the ended lending contracts for the date range the query form saved. Each onResume empties
 * the table, shows loading and sends an "hycx" request built from the account, session key and the
 * yyyyMMdd start and end dates read from prefsStore. ContractQueryListener fills the rows from the
 * reply. onViewAttached stores "已终止合约" under JY_ZRTCJ_HYBZ and navigates to 1277, the currentIndex
 * of JY_ZRTCJ_HYCXActivity, so that the form reopens with the ended status and date controls
 * shown.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.view.View;

import com.fennovik.android.phone.AppData;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.jy.ZrtcjHycxRequest;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

/**
 * 合约查询结果
 * 
 */
public class JY_ZRTCJ_HYCXLISTActivity extends JYQueryActivity {
	private String[] titles;

	private String startDate;
	private String endDate;

	/**
	 * The table starts with zero rows of 25 columns and is filled only by the query reply.
	 */
	public JY_ZRTCJ_HYCXLISTActivity() {
		super();
		rowCount = 25;
		colCount = 25;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		currentIndex = 1041;
		titles = ResourceHelper.getStringArray(R.array.K);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cO;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("已终止合约");
		syncSelectedIndex();
		setTitleView(titleView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		startDate = AppData.prefsStore.getString("JY_HYCX_START_DATE");
		endDate = AppData.prefsStore.getString("JY_HYCX_END_DATE");

		this.resultListView = (ScrollListView) this.findViewById(R.id.ot);
		this.resultAdapter = new JYSLVAdapter(this, DataProvider.getContractColumns(),
				contentArray, stateArray, colCount, null);
		this.resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected final void onViewAttached(View v) {
		AdviserUtil.resetState();
		// JY_ZRTCJ_HYCXActivity.loadData reads this key to select the ended status, then clears
		// it.
		AppData.prefsStore.putString("JY_ZRTCJ_HYBZ", "已终止合约");
		// 返回合约查询
		navigate(1277, AppData.prefsStore, -1, true);
	}

	private boolean autoQuery = true;

	@Override
	protected void onPause() {
		UiState.reset();
		super.onPause();
	}

	@Override
	protected void onResume() {
		UiState.reset();
		super.onResume();
		initView();
		// Clears the list and the adapter's data before the request, so rows from an earlier range
		// are not shown while it is pending.
		this.resultListView.reset();
		resultAdapter
				.setData(new String[][] {}, stateArray);
		resultAdapter.notifyDataSetInvalidated();

		showLoading(this);
		// The dates are read again here rather than relying on loadData, because the form may have
		// changed them since this screen was last created.
		startDate = AppData.prefsStore.getString("JY_HYCX_START_DATE");
		endDate = AppData.prefsStore.getString("JY_HYCX_END_DATE");
		String szhm = AppContext.getAccountNumber(1);
		String gddm = AppContext.getStockholderCode(1);
		String sessionKey = AppContext.getSessionKey();
		String _startDate = startDate;
		String _endDate = endDate;
		ZrtcjHycxRequest request;
		request = new ZrtcjHycxRequest("hycx");
		request.funcNo = "Z";
		request.account = szhm;
		request.sessionKey = sessionKey;
		request.khdm = "";
		request.zjzh = "";
		request.startDate = _startDate;
		request.endDate = _endDate;
		// Always asks for the first page, starting at position 0.
		request.position = 0;
		request.flag = "";
		RequestOptions options = RequestOptions
				.create(8);
		ContractQueryListener myLis = new ContractQueryListener(this, this);
		HttpRequest httpRequest = new HttpRequest(
				"hycx", RequestMode.normal,
				request, options, myLis);
		RequestDispatcher.getInstance().send(httpRequest);
	}

	/** The ended lending contracts of the range as the table's rows. */
	static final class ContractQueryListener extends TradeRowsCallback<JY_ZRTCJ_HYCXLISTActivity> {
		ContractQueryListener(Activity activity, JY_ZRTCJ_HYCXLISTActivity owner) {
			super(activity, owner);
		}
	}
}
