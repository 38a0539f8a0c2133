/*
 * Shows the subscription record handed over under RGINFO and, once the view is attached, sends the
 * subscription request built from that record. loadData fills seven text views from rgInfo
 * positions 0 to 6, and the request reads positions 1, 5 and 7. A successful reply shows the order
 * number through showOrderResult.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundPurchaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 基金认购确认界面
 */

public class FundRGConfirmActivity extends FundBaseActivity {
	
	private String[] rgInfo;
	private TextView codeText;
	private TextView nameText;
	private TextView priceText;
	private TextView dateText;
	private TextView amountText;
	private TextView feeText;
	private TextView statusText;

	private TabDragListener confirmCallback = new TabDragListener(this, this);
	FundPurchaseProtocol purchaseResponse;

	public FundRGConfirmActivity() {
		super();
		// An empty eight-slot record until loadData replaces it with the stored one. The request
		// in onViewAttached reads positions 1, 5 and 7, so it relies on that replacement having
		// happened.
		rgInfo = new String[8];
		currentIndex = 2002;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.U;
	}

	@Override
	protected final void onViewAttached(View v) {
		showLoading(this);

		// This request carries "0" where FundRGActivity's earlier request carries "1"; its reply
		// goes to confirmCallback.
		FundRequests.subscribeFund(AppContext.getAccount(1), rgInfo[1],
				AppContext.getPassword(1),
				rgInfo[7], "0", rgInfo[5], "JJRG", "", "0", "0",
				confirmCallback, "fund_rg_sg");
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金认购确认");
		if (secondButton != null) {
			secondButton.setText(ResourceHelper
					.getString(R.string.E));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		rgInfo = PrefsStore.getStringArray("RGINFO");
		codeText = (TextView) findViewById(R.id.rU);
		nameText = (TextView) findViewById(R.id.sa);
		priceText = (TextView) findViewById(R.id.sc);
		dateText = (TextView) findViewById(R.id.sb);
		amountText = (TextView) findViewById(R.id.sk);
		feeText = (TextView) findViewById(R.id.st);
		statusText = (TextView) findViewById(R.id.sd);

		codeText.setText(rgInfo[0]);
		nameText.setText(rgInfo[1]);
		priceText.setText(rgInfo[2]);
		dateText.setText(rgInfo[3]);
		amountText.setText(rgInfo[4]);
		feeText.setText(rgInfo[5]);
		statusText.setText(rgInfo[6]);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	static final class TabDragListener extends RequestCallback<FundRGConfirmActivity> {
		TabDragListener(Activity activity, FundRGConfirmActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here; otherwise the reply is kept and its order id shown.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.purchaseResponse = (FundPurchaseProtocol) ptl;
			FundBaseActivity.showOrderResult(owner, "认购委托已提交，委托编号：" + owner.purchaseResponse.orderId);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading indicator is dismissed on every status report.
			owner.dismissLoading();
		}
	}
}
