/*
 * Drives a fund subscription order. Typing a six-digit code asks for the fund's information, and
 * the reply fills name, price and date and is kept as purchaseRequest. The confirm button needs
 * that info and an amount; it builds the eight-field rgInfo record and sends a subscription
 * request. If the reply's risk flag is "1", a risk dialog must be confirmed before screen 2002
 * opens with rgInfo; otherwise that screen opens at once. onResume clears the inputs and takes a
 * fund code handed over in preferences.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.InputLimitWatcher;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.FundPurchaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;

public class FundRGActivity extends FundBaseActivity {
	private Button confirmButton;
	private Button cancelButton;
	EditText dateEdit;

	EditText codeEdit;
	EditText nameEdit;
	EditText priceEdit;
	EditText amountEdit;
	/**
	 * Order record from buildRecordArray: label, code, name, price, date, amount, mode name, then
	 * "0".
	 */
	String[] rgInfo;

	/**
	 * The latest fund-info reply. Every code edit clears it, so the confirm button passes only
	 * after the current code's info has arrived.
	 */
	FundInfoProtocol purchaseRequest;

	FundPurchaseProtocol purchaseResponse;

	boolean isLoading = false;
	boolean riskWarningShown = false;
	String fundCode;

	FundInfoListener submitCallback = new FundInfoListener(this, this);
	SubscribeListener confirmCallback = new SubscribeListener(this, this);
	RiskConfirmListener riskConfirmListener = new RiskConfirmListener(this, (byte) 0);
	RiskCancelListener riskCancelListener = new RiskCancelListener(this, (byte) 0);

	public FundRGActivity() {
		currentIndex = 2001;
		setBottomEnabled(false);
	}

	void showFundInfo(BaseProtocol protocol) {
		FundInfoProtocol info = (FundInfoProtocol) protocol;
		nameEdit.setText(info.fundName);
		priceEdit.setText(info.price);
		dateEdit.setText(info.date);
	}

	void requestFundInfo() {
		showLoading(this);
		// Asks for fundCode's information with fixed arguments; the reply goes to submitCallback,
		// which fills the fields.
		FundRequests.queryFundInfo(AppContext.getAccount(1), fundCode, "0",
				AppContext.getPassword(1), "255", submitCallback, "fund_rg", 2);
	}

	void showRiskWarning() {
		// Confirming opens the confirmation screen with rgInfo; cancelling only closes the dialog.
		DialogUtil.showConfirm(this, "风险提示", purchaseResponse.riskMessage, "确定",
				"取消", riskConfirmListener, riskCancelListener);
		riskWarningShown = false;
		AdviserUtil.onUserAction();
	}

	void submitPurchase() {
		showLoading(this);
		// Sends the code (rgInfo[1]), the amount (rgInfo[5]) and rgInfo[7]. It differs from the
		// confirmation screen's request only by "1" in place of "0" in the ninth argument.
		FundRequests.subscribeFund(AppContext.getAccount(1), rgInfo[1],
				AppContext.getPassword(1), rgInfo[7], "0", rgInfo[5], "JJRG", "", "1", "0",
				confirmCallback, "fund_rg_sg");
	}

	/**
	 * Clearing codeEdit fires FundCodeWatcher, which also clears purchaseRequest.
	 */
	final void clearInputs() {
		codeEdit.setText("");
		nameEdit.setText("");
		priceEdit.setText("");
		dateEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.T;
	}

	public final String[] buildRecordArray(BaseProtocol extra) {
		String[] arrayOfString = new String[8];
		FundInfoProtocol localau = (FundInfoProtocol) extra;
		arrayOfString[0] = "基金认购";
		arrayOfString[1] = localau.fundCode;
		arrayOfString[2] = localau.fundName;
		arrayOfString[3] = localau.price;
		arrayOfString[4] = localau.date;
		arrayOfString[5] = amountEdit.getText().toString();
		// A missing or empty mode name becomes "默认".
		if (localau.modeName == null || localau.modeName.equals(""))
			arrayOfString[6] = "默认";
		else
			arrayOfString[6] = localau.modeName;
		arrayOfString[7] = "0";
		return arrayOfString;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金认购");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		codeEdit = (EditText) findViewById(R.id.gk);
		nameEdit = (EditText) findViewById(R.id.gm);
		priceEdit = (EditText) findViewById(R.id.gl);
		dateEdit = (EditText) findViewById(R.id.gu);
		amountEdit = (EditText) findViewById(R.id.gJ);
		amountEdit.addTextChangedListener(new InputLimitWatcher(3));
		confirmButton = (Button) findViewById(R.id.bl);
		confirmButton.setOnClickListener(new EditTabClickListener(this, (byte) 0));
		cancelButton = (Button) findViewById(R.id.bm);
		cancelButton.setOnClickListener(new RgCancelClickListener(this));

		// Attached last, so code text set later, as in onResume, triggers the info request.
		codeEdit.addTextChangedListener(new FundCodeWatcher(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clearing first also drops purchaseRequest. A handed-over code is then written to
		// codeEdit, which requests info if it has six characters, and the key is emptied so the
		// code is used once.
		clearInputs();
		isLoading = false;

		fundCode = PrefsStore.getString("JJ_FECX");
		if (fundCode != null && !fundCode.equals("")) {
			codeEdit.setText(fundCode);
			PrefsStore.putString("JJ_FECX", "");
		} else {
			fundCode = "";
		}
		super.onResume();
	}

	/** Opens the confirmation with the order's record (RGINFO). */
	static void openConfirm(FundRGActivity activity) {
		// The record is stored under RGINFO, the key the confirmation screen reads in loadData.
		PrefsStore.bundle.putStringArray("RGINFO", activity.rgInfo);
		activity.navigate(2002, null, -1, false);
	}

	static final class FundInfoListener extends RequestCallback<FundRGActivity> {
		FundInfoListener(Activity activity, FundRGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Kept for the confirm button's check and for buildRecordArray.
			owner.purchaseRequest = (FundInfoProtocol) ptl;
			owner.showFundInfo(owner.purchaseRequest);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
			// isLoading is reset on every status report along with the loading indicator.
			owner.isLoading = false;
		}
	}

	static final class SubscribeListener extends RequestCallback<FundRGActivity> {
		SubscribeListener(Activity activity, FundRGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.purchaseResponse = (FundPurchaseProtocol) ptl;
			// A risk flag of "1" holds the order behind the warning dialog; any other value goes
			// straight to confirmation.
			if ("1".equals(owner.purchaseResponse.riskFlag)) {
				owner.riskWarningShown = true;
				owner.showRiskWarning();
			} else {
				openConfirm(owner);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class RiskConfirmListener implements DialogInterface.OnClickListener {
		private final FundRGActivity activity;

		RiskConfirmListener(FundRGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			openConfirm(activity);
		}
	}

	static final class RiskCancelListener implements DialogInterface.OnClickListener {
		private final FundRGActivity activity;

		RiskCancelListener(FundRGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The order is not sent and the inputs stay as they were.
			dialog.dismiss();
		}
	}

	static final class EditTabClickListener implements View.OnClickListener {
		private final FundRGActivity activity;

		EditTabClickListener(FundRGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Needs both fund info for the current code and a non-blank amount.
			if (activity.purchaseRequest == null || activity.amountEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(activity, "请输入基金代码和认购金额", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.rgInfo = activity.buildRecordArray(activity.purchaseRequest);
			activity.submitPurchase();
		}
	}

	static final class RgCancelClickListener implements View.OnClickListener {
		private final FundRGActivity activity;

		RgCancelClickListener(FundRGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.clearInputs();
		}
	}

	/** A six-digit fund code asks for the fund's information. */
	static final class FundCodeWatcher implements TextWatcher {
		private final FundRGActivity activity;

		FundCodeWatcher(FundRGActivity activity, byte unused) {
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
			// Any edit drops the previous info, so the confirm button refuses until new info
			// arrives.
			activity.purchaseRequest = null;
			// Only exactly six characters send the request: typing the sixth digit sends it, while
			// a seventh clears the info without asking again.
			if (s.length() == 6) {
				activity.fundCode = s.toString();
				activity.requestFundInfo();
			}
		}
	}
}
