/*
 * Queries the pledges tied to the account and lists them with the pledge column set. Each onResume
 * builds the jy_dyywzcx request by hand, fills in the user, account, password and session from
 * AppContext, sets the filter fields to null and maxCount to 500, and sends it through
 * RequestManager. The list is then emptied while the reply is pending, and DataRequestCallback, a
 * TradeRowsCallback, handles the reply. The title and the back key go to screen 1101 unless
 * currentIndex is 1020.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SharedState;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.crypto.CryptoKeys;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.protocol.PledgeQueryProtocol;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.options.RequestOptions;

import custom.android.widget.ToastUtil;
import custom.android.widget.ScrollListView;

public class JY_BJHG_DYZYWCXActivity extends JYQueryActivity {
	private LinearLayout emptyLayout;
	private DataRequestCallback requestCallback;
	PledgeQueryProtocol resultHandler;
	{
		requestCallback = new DataRequestCallback(this, this);
		currentIndex = 1111;
		// Runs before any lifecycle method and turns the bottom area off.
		back(false);
	}

	private int valueColumnCount = 15;
	/**
	 * The adapter gets 11 list columns, while the empty rows set in onResume are sized with 15
	 * values.
	 */
	int listColumnCount = 11;
	String[][] cellValues = new String[0][valueColumnCount];
	int[][] cellColors = new int[0][listColumnCount];

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_bjhg_cjcx_list_activity;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("对应质押物查询");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtil.getString(R.string.jy_ty_ls));
		}
		setTitleView(titleLayout);
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.onUserAction();
		if (currentIndex == 1020) {
			super.onTitleClick(view);
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		emptyLayout = (LinearLayout) findViewById(R.id.ll_zj_cj_emptyinfo);
		emptyLayout.setVisibility(View.GONE);
		resultListView = (ScrollListView) findViewById(R.id.lv_zj_cj_cxjg);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, DataProvider.getPledgeColumns(),
					cellValues, cellColors, listColumnCount, null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		if (currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	protected void onPause() {
		ToastUtil.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The loading indicator shows before the request is built.
		showLoading(this);
		ResourceUtil.getDimen(R.dimen.jy_dzrq_cjcx_queryinterval);
		String userCode = AppContext.getUserCode(1);
		String accountNo = AppContext.getAccountNo(1);
		String password = AppContext.getPassword();
		String sessionId = AppContext.getSessionId();
		DataRequestCallback callback = requestCallback;
		RequestMode mode = RequestMode.normal;
		byte[] desKey = new byte[16];
		System.arraycopy(CryptoKeys.getKeyBytes(), 0, desKey, 0, 16);
		PledgeQueryProtocol protocol = new PledgeQueryProtocol("jy_dyywzcx");
		protocol.queryType = "Z";
		protocol.userCode = userCode;
		protocol.accountNo = accountNo;
		protocol.password = password;
		protocol.sessionId = sessionId;
		// The filter fields are set to null, and maxCount caps the result at 500 rows.
		protocol.contractNo = null;
		protocol.marketCode = null;
		protocol.stockCode = null;
		protocol.contractNo = null;
		protocol.startDate = null;
		protocol.endDate = null;
		protocol.maxCount = 500;
		RequestOptions options = RequestOptions.create(8);
		HttpRequest req = new HttpRequest("jy_dyywzcx", mode, protocol, options,
				callback);
		// The request is sent before the list is cleared, and its reply goes to requestCallback.
		RequestManager.getInstance().send(req);
		resultListView.scrollTo(0);
		resultListView.reset();
		// Zero rows replace any earlier results while the new reply is pending.
		resultAdapter.setData(new String[0][valueColumnCount], cellColors);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	final void back(boolean enabled) {
		setBottomEnabled(enabled);
	}

	/** The pledges, as rows. */
	static final class DataRequestCallback extends TradeRowsCallback<JY_BJHG_DYZYWCXActivity> {
		DataRequestCallback(Activity activity, JY_BJHG_DYZYWCXActivity owner) {
			super(activity, owner);
		}
	}
}
