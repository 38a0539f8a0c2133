/*
 * Shows the account's fund risk information. loadData finds five text views and fills a
 * FundRiskInfoProtocol from the session's accounts and date. It sends the request as "fund_fxcx"
 * through RequestDispatcher. RiskInfoCallback sets isLoaded and copies each non-empty result into
 * its view. onViewAttached navigates to 2029, and scroll events only report user activity.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundRiskInfoProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.commons.lang.StringUtils;

public class FundRiskInformationQueryActivity extends
		FundQueryActivity implements AbsListView.OnScrollListener {
	private int riskColumnCount = 17;

	private int rowCount = 17;

	private String riskTexts[][] = new String[0][riskColumnCount];
	private int cellFlags[][] = new int[0][rowCount];
	TextView fundCodeView;
	TextView riskScoreView;
	TextView riskLevelView;
	TextView fundTypeView;
	TextView fundDateView;
	LinearLayout contentLayout;
	private LinearLayout bottomBar;
	private int queryType;
	private RiskInfoCallback riskCallback = new RiskInfoCallback(
			this, this);
	boolean isLoaded = false;

	// Shows each non-empty value of the query result
	void showRiskInfo(FundRiskInfoProtocol protocol) {
		if (!StringUtils.isEmpty(protocol.resultFundCode)) {
			fundCodeView.setText(protocol.resultFundCode);
		}
		if (!StringUtils.isEmpty(protocol.resultFundType)) {
			fundTypeView.setText(protocol.resultFundType);
		}
		if (!StringUtils.isEmpty(protocol.resultDate)) {
			fundDateView.setText(protocol.resultDate);
		}
		if (!StringUtils.isEmpty(protocol.resultRiskScore)) {
			riskScoreView.setText(protocol.resultRiskScore);
		}
		if (!StringUtils.isEmpty(protocol.resultRiskLevel)) {
			riskLevelView.setText(protocol.resultRiskLevel);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.do__2;
	}

	@Override
	protected final void onViewAttached(View view) {
		navigate(2029, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("风险信息查询");
		if (secondButton != null) {
			secondButton.setVisibility(View.GONE);
		}
		setBottomEnabled(false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The stored query type chooses protocol.queryType: 2000 gives "3", and any other value,
		// including 0, gives "1".
		queryType = PrefsStore.getInt("KActivityMgr.FUNDS_CHAXUN_FXXX");
		riskScoreView = (TextView) findViewById(R.id.nu);
		fundCodeView = (TextView) findViewById(R.id.np);
		riskLevelView = (TextView) findViewById(R.id.nq);
		fundTypeView = (TextView) findViewById(R.id.nr);
		fundDateView = (TextView) findViewById(R.id.ns);
		contentLayout = (LinearLayout) findViewById(R.id.nt);
		// The loading indicator is shown before the request is sent. It is dismissed in
		// RiskInfoCallback.onShowStatus.
		showLoading(this);
		String fundAccount = AppContext.getFundAccount(1);
		String accountType = queryType != 2000 ? "1" : "3";
		String depositAccount = AppContext.getDepositAccount(1);
		String date = AppContext.getDate();
		RiskInfoCallback callback = this.riskCallback;
		// A value read from a dimension resource is passed to the protocol's constructor with the
		// request name.
		int requestFlag = Res.getDimen(R.dimen.bu);
		RequestMode mode = RequestMode.normal;
		FundRiskInfoProtocol protocol = new FundRiskInfoProtocol("fund_fxcx", requestFlag);
		// The account, deposit account and date come from the session for account 1. The type is
		// fixed to "Z" and the fund code is left empty.
		protocol.accountType = "Z";
		protocol.account = fundAccount;
		protocol.fundCode = "";
		protocol.queryType = accountType;
		protocol.depositAccount = depositAccount;
		protocol.date = date;
		RequestOptions options = RequestOptions.forType(8);
		HttpRequest request = new HttpRequest("fund_fxcx", mode, protocol, options, callback);
		RequestDispatcher.getInstance().send(request);
		// The bottom bar is hidden only if the layout contains one.
		bottomBar = (LinearLayout) findViewById(R.id.aH);
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
	}

	public FundRiskInformationQueryActivity() {
		super();

		super.currentIndex = 2052;
		setBottomEnabled(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Scroll-state changes only report user activity, and onScroll does nothing.
		AdviserUtil.onUserAction();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	static final class RiskInfoCallback extends RequestCallback<FundRiskInformationQueryActivity> {
		RiskInfoCallback(Activity activity, FundRiskInformationQueryActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// isLoaded becomes true only for a reply that is not refused.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.isLoaded = true;
			owner.showRiskInfo((FundRiskInfoProtocol) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
