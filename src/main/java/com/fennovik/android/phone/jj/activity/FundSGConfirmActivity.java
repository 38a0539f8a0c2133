/*
 * Purchase confirmation screen. loadData reads the SGINFO record stored by FundSGActivity and
 * shows its values 0 to 6 in seven views, in that order. onViewAttached sends the order again with
 * the record's values 1, 7 and 5, passing "0" where the form screen passed "1". SGConfirmCallback
 * reports the returned order id through showOrderResult.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundPurchaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;

public class FundSGConfirmActivity extends FundBaseActivity {
	public FundSGConfirmActivity() {
		currentIndex = 2004;
		setBottomEnabled(false);
	}

	private TextView fundNameView;
	private TextView fundCodeView;
	private TextView amountView;
	private TextView shareView;
	private TextView priceView;
	private TextView feeView;
	private TextView dateView;
	/**
	 * Holds eight nulls until loadData replaces it with the stored record. onViewAttached reads
	 * values 1, 5 and 7 from it.
	 */
	private String sgValues[] = new String[8];
	SGConfirmCallback confirmCallback = new SGConfirmCallback(this, this);
	FundPurchaseProtocol sgInfo;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.W;
	}

	@Override
	protected final void onViewAttached(View view) {
		showLoading(this);

		// Same arguments as FundSGActivity.submitPurchase except the ninth, which is "0" here. The
		// reply goes to confirmCallback.
		TradeRequests.submitFundOrder(AppContext.getFundAccount(1), sgValues[1],
				AppContext.getDepositAccount(1), sgValues[7], "0", sgValues[5],
				"JJSG", "", "0", "0", confirmCallback, "fund_rg_sg");
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金申购确认");
		if (secondButton != null) {
			// The second title-bar button, when present, gets its label from a string resource.
			secondButton.setText(Res.getString(R.string.E));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The record must hold at least eight values, as buildParams produces, because
		// onViewAttached reads value 7.
		sgValues = PrefsStore.getStringArray("SGINFO");
		fundNameView = (TextView) findViewById(R.id.rU);
		fundCodeView = (TextView) findViewById(R.id.sa);
		amountView = (TextView) findViewById(R.id.sc);
		shareView = (TextView) findViewById(R.id.sb);
		priceView = (TextView) findViewById(R.id.sk);
		feeView = (TextView) findViewById(R.id.sv);
		dateView = (TextView) findViewById(R.id.sd);
		fundNameView.setText(sgValues[0]);
		fundCodeView.setText(sgValues[1]);
		amountView.setText(sgValues[2]);
		shareView.setText(sgValues[3]);
		priceView.setText(sgValues[4]);
		feeView.setText(sgValues[5]);
		dateView.setText(sgValues[6]);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	static final class SGConfirmCallback extends RequestCallback<FundSGConfirmActivity> {
		SGConfirmCallback(Activity activity, FundSGConfirmActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.sgInfo = (FundPurchaseProtocol) ptl;
			// The message carries the order id from the reply.
			FundBaseActivity.showOrderResult(owner, "申购委托已提交，委托编号：" + owner.sgInfo.orderId);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
