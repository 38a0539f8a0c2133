/*
 * Shows the result list of the booked early termination query for the range chosen on screen 1115.
 * loadData reads the start and end yyyyMMdd strings that screen stored in PrefsStore.params, hides
 * the filter row and binds an adapter with no rows. Each onResume shows the loading indicator and
 * sends a bjhg_yyzzcx query for the current account and range through RequestQueue, with
 * YytqzzcxQueryCallback handling the reply. It empties the list before the reply comes, and
 * onPause dismisses the indicator.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.msg.BjhgQueryMsg;
import com.fennovik.common.net.security.SecurityKeys;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.dispatch.RequestQueue;

import custom.android.app.BaseFragmentActivity;
import custom.android.widget.ScrollListView;

/**
 * 功能：预约提前终止查询，列表
 */
public class JY_BJHG_YYTQZZCXListActivity extends JYQueryActivity {

	private String      startDate;
	private String      endDate;

	private YytqzzcxQueryCallback queryCallback;
	private           LinearLayout    filterLayout;

	/**
	 * Column and row counts for the adapter. The tables start with zero rows, so the list stays
	 * empty until data is set.
	 */
	int                colCount       = 15;
	int                rowCount       = 15;
	String             cellTexts[][] = new String[0][colCount];
	int                cellColors[][] = new int[0][rowCount];

	public JY_BJHG_YYTQZZCXListActivity() {
		// The same activity is passed both as the Android activity and as the owner the callback
		// works on.
		queryCallback = new YytqzzcxQueryCallback(this,
				this);
		// 1116 is the number the query form navigates to for this list.
		currentIndex = 1116;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bp;
	}

	@Override
	protected final void onViewAttached(View v) {
		// Each call leads back to the query form, screen 1115.
		AdviserUtil.onUserAction();
		navigate(1115 , PrefsStore.params , -1 , true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("预约提前终止查询");
		toggleButton.setEnabled(false);
		setTitleView(titleView);
	}

	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.onUserAction();
		if ( currentIndex == 1020 ) {
			super.onTitleClick(v);
			return;
		}
		navigate(1101 , PrefsStore.params , -1 , true);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// These keys are written by the query form's date setters. They are read only here, so
		// onResume sends the range as it stood when data was loaded.
		startDate = PrefsStore.params.getString("JY_BJHG_CJCX_START_DATE");
		endDate = PrefsStore.params.getString("JY_BJHG_CJCX_END_DATE");
		filterLayout = (LinearLayout) findViewById(R.id.kW);
		filterLayout.setVisibility(View.GONE);

		resultListView = (ScrollListView) findViewById(R.id.ok);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, DataProvider.getColumnTitles(), cellTexts, cellColors, rowCount, null);
			resultListView.bindAdapter(resultAdapter);
		}

	}

	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		if ( currentIndex == 1020 ) {
			super.onBackKey();
			return;
		}
		// Back returns to the query form unless currentIndex is 1020.
		navigate(1115 , PrefsStore.params , -1 , true);
	}

	@Override
	protected void onPause() {
		// Pairs with showLoading in onResume, so the indicator does not stay over the next screen.
		BaseFragmentActivity.dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLoading(this);

		String accountNo = AppContext.getAccountNo(1); // 当前资金帐号
		String accountType = AppContext.getAccountType(1);// 当前帐号类型
		String session = AppContext.getSession();
		String token = AppContext.getToken();
		String startDate = this.startDate;
		String endDate = this.endDate;
		RequestMode mode = RequestMode.high;
		// The query carries the account, session, token, range and flag Z. Market, stock code and
		// stock account are null, and status is empty.
		String statusValue = "";

		BjhgQueryMsg q = new BjhgQueryMsg("bjhg_yyzzcx");
		byte[] randomData = new byte[16];
		System.arraycopy(SecurityKeys.getKey() , 0 , randomData , 0 , 16);
		q.queryFlag = "Z";
		q.accountNo = accountNo;
		q.accountType = accountType;
		q.session = session;
		q.token = token;
		q.market = null;
		q.stockCode = null;
		q.stockAccount = null;
		q.startDate = startDate;
		q.endDate = endDate;
		q.status = statusValue;

		RequestOptions options = RequestOptions.of(8);
		HttpRequest request = new HttpRequest("bjhg_yyzzcx" , mode , q , options , queryCallback);

		RequestQueue.getInstance().send(request);

		// 滚动视图置顶
		resultListView.scrollTo(0);
		// Old rows are cleared and the list is scrolled to the top before the reply arrives, so
		// the previous result is not shown while waiting.
		resultListView.reset();

		resultAdapter.setData(new String[0][colCount] , cellColors);
		resultAdapter.notifyDataSetInvalidated();

		super.onResume();
	}

	/** The booked early repurchases of the range, as rows. */
	static final class YytqzzcxQueryCallback extends TradeRowsCallback<JY_BJHG_YYTQZZCXListActivity> {
		/**
		 * Adds nothing to TradeRowsCallback; it only fixes the owner type to this list screen.
		 */
		YytqzzcxQueryCallback(Activity activity, JY_BJHG_YYTQZZCXListActivity owner) {
			super(activity, owner);
		}
	}
}
