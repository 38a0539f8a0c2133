/*
 * Shows a fund redemption's details for confirmation and submits the redemption. loadData reads
 * the string array saved under "SHINFO" into shInfo and fills the eight value views from its first
 * eight entries. onViewAttached then shows the loading indicator and sends the redeem request
 * built from entries 1, 6 and 8 with the session's user and account codes. RedeemResultListener
 * shows the reply's order number, and its status callback dismisses the indicator.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.FundRedeemMsg;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 基金赎回确认
 * */

public class FundSHConfirmActivity extends FundBaseActivity {
	FundRedeemMsg submitTask;
	private TextView valueView0;
	private TextView valueView1;
	private TextView valueView2;
	private TextView valueView3;
	private TextView valueView4;
	private TextView valueView5;
	private TextView valueView6;
	private TextView valueView7;
	
	/**
	 * Replaced by the stored array in loadData, so its nine empty slots only hold until then. The
	 * redeem request must therefore come after loadData, and the stored array needs at least nine
	 * entries because index 8 is read.
	 */
	private String[] shInfo = new String[9];
	RedeemResultListener listener = new RedeemResultListener(this, this);
	
	public FundSHConfirmActivity() {
		super();
		currentIndex = 2006;
		setBottomEnabled(false);
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_redeem_confirm;
	}
	
	@Override
	protected void onViewAttached(View v) {
		showLoading(FundSHConfirmActivity.this);
		// shInfo[1] is sent and also shown in valueView1, and shInfo[6] is sent and shown in
		// valueView6. shInfo[8] is sent but not shown. The remaining arguments are fixed for every
		// redemption.
		FundRequests.redeemFund(AppContext.getUserCode(1), shInfo[1], AppContext.getAccountCode(1), shInfo[8], 
				shInfo[6], "0", "JJSH", "", "0", "1", "", listener, "fund_sh");
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("基金赎回确认");
		if (secondButton != null) {
			secondButton.setText(ResourceUtil.getString(R.string.submit));
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		shInfo = PrefsStore.getStringArray("SHINFO");
		valueView0 = (TextView) findViewById(R.id.redeem_value_0);
		valueView1 = (TextView) findViewById(R.id.redeem_value_1);
		valueView2 = (TextView) findViewById(R.id.redeem_value_2);
		valueView3 = (TextView) findViewById(R.id.redeem_value_3);
		valueView4 = (TextView) findViewById(R.id.redeem_value_4);
		valueView5 = (TextView) findViewById(R.id.redeem_value_5);
		valueView6 = (TextView) findViewById(R.id.redeem_value_6);
		valueView7 = (TextView) findViewById(R.id.redeem_value_7);
		
		valueView0.setText(shInfo[0]);
		valueView1.setText(shInfo[1]);
		valueView2.setText(shInfo[2]);
		valueView3.setText(shInfo[3]);
		valueView4.setText(shInfo[4]);
		valueView5.setText(shInfo[5]);
		valueView6.setText(shInfo[6]);
		valueView7.setText(shInfo[7]);
		
	}
	
	@Override
	public void onBackKey() {
		super.onBackKey();
	}
	

	static final class RedeemResultListener extends RequestCallback<FundSHConfirmActivity> {
		RedeemResultListener(Activity activity, FundSHConfirmActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a refused reply submitTask keeps its earlier value and no order result is shown.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.submitTask = (FundRedeemMsg) ptl;
			FundBaseActivity.showOrderResult(owner, "赎回委托已提交，委托编号：" + owner.submitTask.orderId);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
