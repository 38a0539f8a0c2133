/*
 * Fund purchase form. Typing a six-digit code sends queryFundInfo; its reply, kept in sgResult,
 * fills the name, price and share fields. The submit button requires sgResult and an amount. It
 * then builds the eight-value fundInfo record and sends it through submitPurchase. SGQueryCallback
 * either shows a risk dialog or stores fundInfo under SGINFO and opens screen 2004. onResume
 * clears the form and preloads a code left under JJ_FECX.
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
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.DecimalInputWatcher;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.FundPurchaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;

public class FundSGActivity extends FundBaseActivity {

	private Button submitButton = null;
	private Button resetButton = null;

	/**
	 * Code whose information is requested, set by the code watcher or taken from JJ_FECX on
	 * resume.
	 */
	String savedCode;

	boolean isSubmitted = false;
	/**
	 * Receives the fund-information reply of queryFundInfo.
	 */
	SGSubmitCallback submitCallback = new SGSubmitCallback(this, this);
	/**
	 * Receives the reply of submitPurchase.
	 */
	SGQueryCallback queryCallback = new SGQueryCallback(this, this);

	EditText codeEdit = null;
	EditText nameEdit = null;
	EditText priceEdit = null;
	EditText shareEdit = null;
	EditText amountEdit = null;

	/**
	 * Record built by buildParams. submitPurchase sends values 1, 5 and 7, and openConfirm passes
	 * the whole array to the confirmation screen.
	 */
	String fundInfo[];
	/**
	 * Set by markPending just before the risk dialog and cleared by showRiskDialog once it is
	 * shown.
	 */
	boolean isPending = false;
	SGDialogOkListener dialogOkListener = new SGDialogOkListener(this,
			(byte) 0);
	SGDialogCancelListener dialogCancelListener = new SGDialogCancelListener(
			this, (byte) 0);
	/**
	 * Reset to null on every code edit until the new reply arrives. Submitting is refused while it
	 * is null.
	 */
	FundInfoProtocol sgResult;
	FundPurchaseProtocol confirmInfo;

	public FundSGActivity() {
		currentIndex = 2003;
		setBottomEnabled(false);
	}

	void showFundInfo(ProtocolMessage message) {
		FundInfoProtocol info = (FundInfoProtocol) message;
		nameEdit.setText(info.fundName);
		priceEdit.setText(info.price);
		shareEdit.setText(info.share);
	}

	/**
	 * Requests information for savedCode. The reply goes to submitCallback, which fills the form.
	 */
	void queryFundInfo() {
		showLoading(this);
		TradeRequests.queryFundInfo(AppContext.getFundAccount(1), savedCode, "0",
				AppContext.getDepositAccount(1), "255", submitCallback, "fund_sg", 2);
	}

	/**
	 * Always returns true, so in SGQueryCallback only the risk flag decides which branch runs.
	 */
	boolean markPending() {
		isPending = true;
		return true;
	}

	/**
	 * Shows the reply's risk message. OK opens the confirmation through openConfirm, and cancel
	 * only dismisses the dialog.
	 */
	void showRiskDialog() {
		DialogUtil.showConfirmDialog(this, "风险提示", confirmInfo.riskMessage,
				Res.getString(R.string.dQ), Res.getString(R.string.P),
				dialogOkListener, dialogCancelListener);
		isPending = false;
		AdviserUtil.onUserAction();
	}

	/**
	 * Sends the fund code (value 1), value 7 and the amount (value 5) from fundInfo. The reply
	 * goes to queryCallback.
	 */
	void submitPurchase() {
		showLoading(this);
		TradeRequests.submitFundOrder(AppContext.getFundAccount(1), fundInfo[1],
				AppContext.getDepositAccount(1), fundInfo[7], "0", fundInfo[5],
				"JJSG", "", "1", "0", queryCallback, "fund_rg_sg");
	}

	/**
	 * Setting codeEdit to "" also fires AmountTextWatcher. This resets sgResult to null, and no
	 * query is sent because the length is 0.
	 */
	final void clearInputs() {
		codeEdit.setText("");
		nameEdit.setText("");
		priceEdit.setText("");
		shareEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.V;
	}

	/**
	 * Record layout: 0 title, 1 code, 2 name, 3 price, 4 share, 5 amount text as typed, 6 dividend
	 * mode, 7 "0". Example: a null or "" dividend mode is stored as "默认".
	 */
	public final String[] buildParams(ProtocolMessage params) {
		String content[] = new String[8];
		FundInfoProtocol newParams = (FundInfoProtocol) params;
		content[0] = "基金申购";
		content[1] = newParams.fundCode;
		content[2] = newParams.fundName;
		content[3] = newParams.price;
		content[4] = newParams.share;
		content[5] = amountEdit.getText().toString();
		if (newParams.dividendMode != null && !newParams.dividendMode.equals(""))
			content[6] = newParams.dividendMode;
		else
			content[6] = "默认";
		content[7] = "0";
		return content;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金申购");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		codeEdit = (EditText) findViewById(R.id.gN);
		nameEdit = (EditText) findViewById(R.id.gS);
		priceEdit = (EditText) findViewById(R.id.gR);
		shareEdit = (EditText) findViewById(R.id.gu);
		amountEdit = (EditText) findViewById(R.id.gP);
		amountEdit
				.addTextChangedListener(new DecimalInputWatcher(
						3));

		submitButton = (Button) findViewById(R.id.bl);
		submitButton.setOnClickListener(new SGSubmitClickListener(this,
				(byte) 0));
		resetButton = (Button) findViewById(R.id.bG);
		resetButton.setOnClickListener(new SGResetClickListener(this));

		// Every change to the code field goes through AmountTextWatcher, including the text set by
		// clearInputs and onResume.
		codeEdit.addTextChangedListener(new AmountTextWatcher(this,
				(byte) 0));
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
		// Clearing first resets sgResult through the watcher. A stored JJ_FECX code is then put
		// into the field, and the watcher queries it if it has six characters. The key is emptied
		// so the code is used once; null or empty leaves savedCode as "".
		clearInputs();
		savedCode = "";
		isSubmitted = false;
		savedCode = PrefsStore.getString("JJ_FECX");
		if (savedCode != null && !savedCode.equals("")) {
			codeEdit.setText(savedCode);
			PrefsStore.putString("JJ_FECX", "");
		} else {
			savedCode = "";
		}
		super.onResume();
	}

	/** Opens the confirmation with the order's record (SGINFO). */
	static void openConfirm(FundSGActivity activity) {
		// The record is stored under SGINFO before navigating. The confirmation screen reads it
		// from there.
		PrefsStore.bundle.putStringArray("SGINFO", activity.fundInfo);
		activity.navigate(2004, null, -1, false);
	}

	static final class SGSubmitCallback extends RequestCallback<FundSGActivity> {
		SGSubmitCallback(Activity activity, FundSGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.sgResult = (FundInfoProtocol) ptl;
			owner.showFundInfo(owner.sgResult);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class SGQueryCallback extends RequestCallback<FundSGActivity> {
		SGQueryCallback(Activity activity, FundSGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.confirmInfo = (FundPurchaseProtocol) ptl;
			// Only a risk flag equal to "1" shows the dialog. Any other value, including null,
			// goes straight to the confirmation.
			if ("1".equals(owner.confirmInfo.riskFlag) && owner.markPending()) {
				owner.showRiskDialog();
			} else {
				openConfirm(owner);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class SGDialogOkListener implements DialogInterface.OnClickListener {
		private final FundSGActivity activity;

		SGDialogOkListener(FundSGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			openConfirm(activity);
		}
	}

	static final class SGDialogCancelListener implements DialogInterface.OnClickListener {
		private final FundSGActivity activity;

		SGDialogCancelListener(FundSGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class SGSubmitClickListener implements View.OnClickListener {
		private final FundSGActivity activity;

		SGSubmitClickListener(FundSGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Requires a reply for the current code and an amount that is not blank after
			// trimming. Example: an amount of "  " shows the toast.
			if (activity.sgResult == null || activity.amountEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(activity, "请输入基金代码和申购金额", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.fundInfo = activity.buildParams(activity.sgResult);
			activity.submitPurchase();
		}
	}

	static final class SGResetClickListener implements View.OnClickListener {
		private final FundSGActivity activity;

		SGResetClickListener(FundSGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.clearInputs();
		}
	}

	/** A six-digit fund code asks for the fund's information. */
	static final class AmountTextWatcher implements TextWatcher {
		private final FundSGActivity activity;

		AmountTextWatcher(FundSGActivity activity, byte unused) {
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
			// a query: five characters do not, and neither does a pasted seven-character text.
			activity.sgResult = null;
			if (s.length() == 6) {
				activity.savedCode = s.toString();
				activity.queryFundInfo();
			}
		}
	}
}
