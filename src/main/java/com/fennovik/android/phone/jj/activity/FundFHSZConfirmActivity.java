/*
 * Shows the dividend-setting record that the setting screen stored under RGINFO and sends it.
 * loadData replaces infoLines with that record and fills six text views from entries 0 to 5.
 * onViewAttached then submits the fund code from entry 1 and the mode code from entry 4, and the
 * reply shows a result naming the mode.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.DividendConfirmMsg;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * <p>
 * 标题:基金分红设置确认类
 */

public class FundFHSZConfirmActivity extends FundBaseActivity {
	/**
	 * Holds nulls until loadData reads the stored record. onViewAttached indexes entries 1 and 4,
	 * so it needs the record loaded first, otherwise infoLines[4].equals throws.
	 */
	private String[] infoLines = new String[7];
	private TextView fundNameText;
	private TextView rateText;
	private TextView amountText;
	private TextView feeText;
	private TextView modeText;
	private TextView remarkText;
	DividendConfirmMsg confirmData;
	private DividendConfirmListener callback = new DividendConfirmListener(this, this);

	protected final int getLayoutId() {
		return R.layout.fund_fhsz_confirm;
	}

	@Override
	protected final void onViewAttached(View view) {
		showLoading(this);
		// The mode name 红利转投 is sent as "0" and any other name as "1", the same mapping the
		// setting screen's toModeCode uses.
		FundRequests.submitDividend(AppContext.getAccountNo(1), infoLines[1],
				infoLines[4].equals("红利转投") ? "0" : "1", "", AppContext.getAccountKey(1), "", callback,
				"fund_fhsz");
	}

	public FundFHSZConfirmActivity() {
		currentIndex = 2017;
		setBottomEnabled(false);
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("分红设置确认");
		if (secondButton != null) {
			secondButton.setText(ResUtil.getString(R.string.btn_confirm));
		}
	}

	protected final void loadData() {
		super.loadData();
		infoLines = PrefsStore.getStringArray("RGINFO");
		fundNameText = (TextView) findViewById(R.id.confirm_name);
		rateText = (TextView) findViewById(R.id.confirm_rate);
		amountText = (TextView) findViewById(R.id.confirm_amount);
		feeText = (TextView) findViewById(R.id.confirm_fee);
		modeText = (TextView) findViewById(R.id.confirm_mode);
		remarkText = (TextView) findViewById(R.id.confirm_remark);
		// Entries map to views by position: 0 the label, 1 the fund code, 2 the share value, 3 the
		// total value, 4 the mode name and 5 the default mode; entry 6 is not shown.
		fundNameText.setText(infoLines[0]);
		rateText.setText(infoLines[1]);
		amountText.setText(infoLines[2]);
		feeText.setText(infoLines[3]);
		modeText.setText(infoLines[4]);
		remarkText.setText(infoLines[5]);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	static final class DividendConfirmListener extends RequestCallback<FundFHSZConfirmActivity> {
		DividendConfirmListener(Activity activity, FundFHSZConfirmActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.confirmData = (DividendConfirmMsg) ptl;
			// The result text takes the mode name from the stored record, not from the reply.
			showOrderResult(owner, "分红方式已设置为" + owner.infoLines[4]);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
