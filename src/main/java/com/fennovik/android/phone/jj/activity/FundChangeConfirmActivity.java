/*
 * Confirmation screen for a fund conversion. loadData reads the "CHANGINFO" array saved by
 * FundChangeActivity and shows its first six entries. The title's second button, relabelled here,
 * reaches onViewAttached through onConfirm and submits "fund_fhsz" again with "0". An accepted
 * reply keeps the order, sets confirmed and shows its number in a dialog whose "确定" opens screen
 * 2000.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundChangeRequest;

public class FundChangeConfirmActivity extends FundBaseActivity {
	private TextView fundNameView;
	private TextView amountView;
	private TextView shareView;
	private TextView feeView;
	private TextView fundCodeView;
	private TextView dateView;
	/**
	 * Replaced in loadData. The stored array needs at least six entries, or loadData's setText
	 * calls index past its end.
	 */
	private String[] changeInfo = new String[7];
	FundChangeRequest changeRequest;
	private boolean confirmed = false;
	private FundConfirmCallback confirmCallback = new FundConfirmCallback(this,
			this);

	public FundChangeConfirmActivity() {
		this.currentIndex = 2010;
		this.setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.p;
	}

	@Override
	protected final void onViewAttached(View view) {
		showLoading(this);
		// Uses the same entries as FundChangeActivity.requestChange: 1, 4 and 2. The final flag
		// here is "0", where that screen sends "1".
		TradeRequest.submit(AppContext.getAccount(1), this.changeInfo[1],
				this.changeInfo[4], this.changeInfo[2],
				AppContext.getAccountType(1), "", "0",
				this.confirmCallback, "fund_fhsz");
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金转换确认");
		if (this.secondButton != null) {
			this.secondButton.setText(ResUtil.getString(R.string.E));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		changeInfo = PrefsStore.getStringArray("CHANGINFO");
		this.fundCodeView = ((TextView) findViewById(R.id.rU));
		this.fundNameView = ((TextView) findViewById(R.id.sI));
		this.amountView = ((TextView) findViewById(R.id.sL));
		this.shareView = ((TextView) findViewById(R.id.sJ));
		this.feeView = ((TextView) findViewById(R.id.sK));
		this.dateView = ((TextView) findViewById(R.id.sd));
		// Entries 0 to 5 go to the views in the order they were found; entry 6 is not shown.
		this.fundCodeView.setText(changeInfo[0]);
		this.fundNameView.setText(changeInfo[1]);
		this.amountView.setText(changeInfo[2]);
		this.shareView.setText(changeInfo[3]);
		this.feeView.setText(changeInfo[4]);
		this.dateView.setText(changeInfo[5]);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	static final class FundConfirmCallback extends RequestCallback<FundChangeConfirmActivity> {
		FundConfirmCallback(Activity activity, FundChangeConfirmActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.changeRequest = (FundChangeRequest) ptl;
			owner.confirmed = true;
			// The order id from the reply is appended to the message.
			showOrderResult(owner, "转换委托已提交，委托编号：" + owner.changeRequest.orderId);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
