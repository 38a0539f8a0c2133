/*
 * Shows a table of results for the "qxflcx" trade function. sendQuery builds a TradeParams for
 * market "Z" from the session's account, shareholder and session, and sends it through
 * RequestManager with resultListener as the callback. resultListener is a TradeRowsCallback bound
 * to this activity, so the reply rows are handled there. onResume shows loading, starts the query,
 * drops any selection and empties the table. CancelRowListener and onScroll share
 * selectedPosition, highlightPosition and highlightedView so that one tapped row stays coloured
 * while the list scrolls.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.trade.TradeParams;

import custom.android.state.StateSync;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTCJ_QXFLCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

	/**
	 * Both arrays start with zero rows, so the table is empty until data arrives; rowCount sets
	 * the width of each text row and colCount the width of each state row, both 16.
	 */
	public JY_ZRTCJ_QXFLCXActivity() {
		currentIndex = 1278;
		rowCount = 16;
		colCount = 16;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		labels = ResUtil.getStringArray(R.array.K);
	}

	/**
	 * Filled from string array K in the constructor; initView reads entry 5, so the array needs at
	 * least six entries.
	 */
	private String[] labels;
	private View footerView;
	private int scrollIndex = 0;
	private boolean refreshing = false;
	private HashMap cache = new HashMap();
	private QxflcxResultListener resultListener = new QxflcxResultListener(this, this);
	Runnable pendingTask = new QxflcxRefreshTask(this);
	
	/**
	 * -1 means no row is chosen; onResume puts both back to -1 and CancelRowListener sets both to
	 * the tapped position.
	 */
	int selectedPosition = -1;
	int highlightPosition = -1;
	View highlightedView;
	TradeParams queryRequest;
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.cH;
	}

	@Override
	protected void loadData() {
		super.loadData();

		//ListView
		resultListView = (ScrollListView) findViewById(R.id.oo);
		// The decor view is passed only so the layout parameters resolve; false keeps the footer
		// from being attached to it.
		footerView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) getWindow().getDecorView(), false);
		// The adapter starts on the constructor's empty arrays and gets the row click listener and
		// this activity, which implements OnScrollListener.
		resultAdapter = new JYSLVAdapter(
			this,
			DataProvider.getQueryItems(),
			contentArray,
			stateArray,
			colCount,
			new CancelRowListener(this, (byte)0),
			this
		);
		resultListView.bindAdapter(resultAdapter);
	}


	@Override
	protected void initView() {
		super.initView();
		//Page Title
		toggleButton.setText(labels[5]);
		if(titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing also hides the loading indicator, so a query still running when the screen
		// leaves does not keep it on screen.
		onRefresh();
		StateSync.syncState();
		PrefsStore.putInt("GO", 1270);
		this.dismissLoading();
	}

	@Override
	protected void onResume() {
		// Each resume sends a fresh query and then drops the old selection and rows;
		// super.onResume runs last, after the table is already empty.
		showLoading(this);
		StateSync.syncState();
		currentIndex = 1020;
		sendQuery();
		selectedPosition = -1;
		highlightPosition = -1;
		highlightedView = null;
		resultListView.scrollTo(0);
		resultListView.reset();
		// A new zero-row array replaces the old rows, while stateArray is passed on unchanged.
		resultAdapter.setData(new String[0][rowCount], stateArray);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	// Recolouring happens only when the list holds more items than fit on screen. The bound first
	// + visible is exclusive. For example, with first=4 and visible=5, positions 4 to 8 count as
	// visible.
	if(totalItemCount > visibleItemCount){
		if(highlightedView != null)
			if((highlightPosition >= firstVisibleItem) && (highlightPosition < firstVisibleItem + visibleItemCount))
				highlightedView.setBackgroundColor(ResUtil.getColor(R.color.aN));
			else
				highlightedView.setBackgroundColor(Color.WHITE);
	}
	}
	
	/**
	 * Each call builds new params starting at position 0 with an empty code, so nothing from an
	 * earlier query is reused.
	 */
	final void sendQuery()
	{
		showLoading(this);
		String accountId = AppContext.getAccount(1);
		String holderId = AppContext.getShareholder(1);
		String session = AppContext.getSession();
		TradeParams params = new TradeParams("qxflcx");
		params.market = "Z";
		params.account = accountId;
		params.shareholder = holderId;
		params.session = session;
		params.startPosition = 0;
		params.code = "";
		HttpRequest httprequest = new HttpRequest("qxflcx", RequestMode.normal, params, RequestOptions.create(8), resultListener);
		RequestManager.getInstance().send(httprequest);
	}

	/** The terms and their rates as the table's rows. */
	static final class QxflcxResultListener extends TradeRowsCallback<JY_ZRTCJ_QXFLCXActivity> {
		QxflcxResultListener(Activity activity, JY_ZRTCJ_QXFLCXActivity owner) {
			super(activity, owner);
		}
	}

	/** Asks for the rates again. */
	static final class QxflcxRefreshTask implements Runnable {
		private final JY_ZRTCJ_QXFLCXActivity activity;

		QxflcxRefreshTask(JY_ZRTCJ_QXFLCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.sendQuery();
		}
	}

	/** A tapped row is highlighted. */
	static final class CancelRowListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTCJ_QXFLCXActivity activity;

		CancelRowListener(JY_ZRTCJ_QXFLCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only one row stays coloured: the previous view goes back to white before the tapped
			// one takes colour aN, and the adapter is told the selected position as well.
			if (activity.highlightedView != null) {
				activity.highlightedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			activity.highlightPosition = position;
			activity.highlightedView = view;
			activity.resultAdapter.setSelectedItem(position);
			view.setBackgroundColor(ResUtil.getColor(R.color.aN));
		}
	}
}
