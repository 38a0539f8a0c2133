/*
 * A list screen for intention orders (意向单). Each time it resumes it shows a loading indicator and
 * builds a BjzrYxdRequest of type "Z" from the fund account and session in AppContext slot 1. It
 * queues that request at high priority, and the reply goes to BJZRQueryCallback. loadData binds a
 * JYSLVAdapter to the result list, starting from empty cell arrays. onResume also reloads the
 * preference JY_MM into mode. Tapping the title writes JY_MM back as 12 or 13, depending on mode,
 * and then leaves the screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.message.BjzrYxdRequest;

import custom.android.page.PageHelper;
import custom.android.widget.ScrollListView;

/**
 * [意向单查询]
 */
public class JY_BJZR_YXDCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {
	BjzrYxdRequest request;
	String mode;
	
	/**
	 * A single callback instance is built with the activity and reused for the request sent on
	 * every resume.
	 */
	private BJZRQueryCallback queryCallback = new BJZRQueryCallback(this, this);

	public JY_BJZR_YXDCXActivity() {
		// This is set in the constructor, so it is in place before any lifecycle callback in the
		// base class runs.
		currentIndex = 1219;
	}
	
	private class BJZRRowClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	@Override
	protected final int getFallbackLayoutId(){ return R.layout.cO; }

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("意向单");
		titleRightButton.setText("退出");
		title = "意向单";
	}

	@Override
	protected final void onTitleClick(View v) {
		// mode comes from onResume. It writes 12 when mode is exactly "cjmr" and 13 for any other
		// value, then closes the adviser popup and goes back.
		PrefsStore.putInt("JY_MM", mode.equals("cjmr") ? 12 : 13);
		AdviserUtil.dismiss();
		onBackKey();
	}

	int textColumnCount = 10;
	int columnCount = 10;
	/**
	 * These are zero-row arrays with ten columns per row, so the adapter starts with an empty
	 * list.
	 */
	String cellValues[][] = new String[0][textColumnCount];
	int cellTypes[][] = new int[0][columnCount];
	
	@Override
	protected final void loadData() {
		super.loadData();
		// The list view is looked up only after super.loadData() has run.
		resultListView = (ScrollListView) findViewById(R.id.ot);
		resultAdapter = new JYSLVAdapter(JY_BJZR_YXDCXActivity.this, DataProvider.getIntentionOrderColumns(), 
											cellValues, cellTypes, columnCount, 
											new BJZRRowClickListener(), null);
		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onPause() {
		PageHelper.onPageChange();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PageHelper.onPageChange();
		// The loading indicator is raised before the request is queued.
		showLoading(this);
		String zjzh = AppContext.getFundAccount(1);//获取资金账号
		String session = AppContext.getSessionId(1);
		BjzrYxdRequest yxdRequest = new BjzrYxdRequest("jy_bjzr_yxd");
		yxdRequest.type = "Z";
		yxdRequest.fundAccount = zjzh;
		yxdRequest.extra = "";
		yxdRequest.sessionId = session;
		RequestOptions option = RequestOptions.of(8);
		HttpRequest httpRequest = new HttpRequest("jy_bjzr_yxd", RequestMode.high, yxdRequest, option, queryCallback);
		RequestQueue.getInstance().add(httpRequest);
		// onTitleClick compares against this value, so it is reread from preferences on each
		// resume.
		mode = PrefsStore.getString("JY_MM");
		// super.onResume() runs last, after the request is already in the queue.
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll movement closes the adviser popup, and so does any change in scroll state.
		AdviserUtil.dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.dismiss();
	}

	static final class BJZRQueryCallback extends TradeRowsCallback<JY_BJZR_YXDCXActivity> {
		BJZRQueryCallback(Activity activity, JY_BJZR_YXDCXActivity owner) {
			super(activity, owner);
		}
	}
}
