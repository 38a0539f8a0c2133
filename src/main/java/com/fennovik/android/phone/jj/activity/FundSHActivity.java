/*
 * Fund redemption form. Typing a six-digit code sends queryFundInfo; its reply, kept in
 * shRequestInfo, fills the name, price, share and rate fields. The submit button requires
 * shRequestInfo and an amount. It then builds the ten-value shInfo record, stores it under SHINFO
 * and navigates to 2006 without sending an order. onResume clears the form and preloads a code
 * from JJ_FECX, or from JJ_DQTZDM when the first is empty.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.DecimalInputWatcher;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.FundRedeemProtocol;
import com.fennovik.common.protocol.service.NetMsg;

public class FundSHActivity extends FundBaseActivity {

	private Button submitButton = null;
	private Button resetButton = null;

	String savedCode;

	/**
	 * Receives the fund-information reply of queryFundInfo.
	 */
	SHSubmitCallback submitCallback = new SHSubmitCallback(this, this);

	EditText codeEdit = null;
	EditText nameEdit = null;
	EditText priceEdit = null;
	EditText shareEdit = null;
	EditText rateEdit = null;
	EditText amountEdit = null;

	boolean isPending = false;
	/**
	 * Reset to null on every code edit until the new reply arrives. Submitting is refused while it
	 * is null.
	 */
	FundInfoProtocol shRequestInfo;

	SHQueryCallback queryCallback = new SHQueryCallback(this, this);
	@Override
	protected void onPause() {
		super.onPause();
	}

	String shInfo[];
	FundRedeemProtocol shResult;

	void showFundInfo(ProtocolMessage message) {
		FundInfoProtocol info = (FundInfoProtocol) message;
		nameEdit.setText(info.fundName);
		priceEdit.setText(info.price);
		shareEdit.setText(info.share);
		rateEdit.setText(info.rate);
	}

	/**
	 * Requests information for savedCode. The reply goes to submitCallback, which fills the form.
	 */
	void queryFundInfo() {
		showLoading(this);
		TradeRequests.queryFundInfo(AppContext.getFundAccount(1), savedCode, "0",
				AppContext.getDepositAccount(1), "140", submitCallback, "fund_rg", 2);
	}

	public FundSHActivity() {
		currentIndex = 2005;
		setBottomEnabled(false);
	}

	/**
	 * Setting codeEdit to "" also fires SHCodeTextWatcher, which resets shRequestInfo without
	 * sending a query.
	 */
	final void clearInputs() {
		codeEdit.setText("");
		nameEdit.setText("");
		priceEdit.setText("");
		shareEdit.setText("");
		amountEdit.setText("");
		rateEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.X;
	}

	/**
	 * Record layout: 0 title, 1 code, 2 name, 3 price, 4 share, 5 rate, 6 amount text as typed, 7
	 * dividend mode, 8 "0", 9 price again. Example: a null or "" rate becomes "0", and an empty
	 * dividend mode becomes "默认".
	 */
	public final String[] buildParams(ProtocolMessage item) {
		String content[] = new String[10];
		FundInfoProtocol params = (FundInfoProtocol) item;
		content[0] = "基金赎回";
		content[1] = params.fundCode;
		content[2] = params.fundName;
		content[3] = params.price;
		content[4] = params.share;
		if (params.rate != null && !params.rate.equals(""))
			content[5] = params.rate;
		else
			content[5] = "0";
		content[6] = amountEdit.getText().toString();
		if (params.dividendMode != null && !params.dividendMode.equals(""))
			content[7] = params.dividendMode;
		else
			content[7] = "默认";
		content[8] = "0";
		content[9] = params.price;
		return content;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金赎回");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		codeEdit = (EditText) findViewById(R.id.gk);
		nameEdit = (EditText) findViewById(R.id.gm);
		priceEdit = (EditText) findViewById(R.id.gl);
		shareEdit = (EditText) findViewById(R.id.gu);
		rateEdit = (EditText) findViewById(R.id.gt);
		amountEdit = (EditText) findViewById(R.id.gV);
		amountEdit
				.addTextChangedListener(new DecimalInputWatcher(
						2));

		submitButton = (Button) findViewById(R.id.bl);
		submitButton.setOnClickListener(new SHSubmitClickListener(this,
				(byte) 0));
		resetButton = (Button) findViewById(R.id.bH);
		resetButton.setOnClickListener(new SHResetClickListener(this));

		codeEdit.addTextChangedListener(new SHCodeTextWatcher(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		clearInputs();
		savedCode = "";
		isPending = false;
		// JJ_FECX wins over JJ_DQTZDM, and the key that is used is emptied. Example: when both
		// hold codes, the JJ_FECX code is filled in and the JJ_DQTZDM code waits for a later
		// resume. A six-character code triggers a query through the watcher.
		if (PrefsStore.getString("JJ_FECX") != null
				&& !PrefsStore.getString("JJ_FECX").equals("")) {
			savedCode = PrefsStore.getString("JJ_FECX");
			codeEdit.setText(savedCode);
			PrefsStore.putString("JJ_FECX", "");
		} else {
			if (PrefsStore.getString("JJ_DQTZDM") != null
					&& !PrefsStore.getString("JJ_DQTZDM").equals("")) {
				savedCode = PrefsStore.getString("JJ_DQTZDM");
				codeEdit.setText(savedCode);
				PrefsStore.putString("JJ_DQTZDM", "");
			} else {

				savedCode = "";
			}
		}
		super.onResume();
	}

	static final class SHSubmitCallback extends RequestCallback<FundSHActivity> {
		SHSubmitCallback(Activity activity, FundSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.shRequestInfo = (FundInfoProtocol) ptl;
			owner.showFundInfo(owner.shRequestInfo);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class SHQueryCallback extends RequestCallback<FundSHActivity> {
		SHQueryCallback(Activity activity, FundSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// The reply is only kept in shResult; nothing else on this screen reads it.
			owner.shResult = (FundRedeemProtocol) ptl;
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class SHSubmitClickListener implements View.OnClickListener {
		private final FundSHActivity activity;

		SHSubmitClickListener(FundSHActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Requires a reply for the current code and an amount that is not blank after
			// trimming.
			if (activity.shRequestInfo == null || activity.amountEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(activity, "请输入基金代码和赎回份额", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.shInfo = activity.buildParams(activity.shRequestInfo);
			// The record is stored under SHINFO before navigating to screen 2006.
			PrefsStore.bundle.putStringArray("SHINFO", activity.shInfo);
			activity.navigate(2006, null, -1, false);
		}
	}

	static final class SHResetClickListener implements View.OnClickListener {
		private final FundSHActivity activity;

		SHResetClickListener(FundSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.clearInputs();
		}
	}

	/** A six-digit fund code asks for the fund's information. */
	static final class SHCodeTextWatcher implements TextWatcher {
		private final FundSHActivity activity;

		SHCodeTextWatcher(FundSHActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit discards the previous fund information. Only a length of exactly six sends
			// a query.
			activity.shRequestInfo = null;
			if (s.length() == 6) {
				activity.savedCode = s.toString();
				activity.queryFundInfo();
			}
		}
	}
}
