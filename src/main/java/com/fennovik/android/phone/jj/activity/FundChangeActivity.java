/*
 * Fund conversion form. Each change to the code field clears the share query; a 6-character code
 * then sends "fund_rg" with flag 2, and the reply fills the shares field. "转换" requires that reply
 * plus non-empty amount and fee fields. It builds a seven-entry changeInfo from the fields and the
 * reply's remark and submits "fund_fhsz" with "1". An accepted reply stores changeInfo under
 * "CHANGINFO" and opens screen 2010, FundChangeConfirmActivity. Each resume clears the fields and
 * confirmed.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseResponse;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundChangeQuery;
import com.fennovik.common.protocol.trade.FundChangeRequest;

public class FundChangeActivity extends FundBaseActivity {
	private EditText fundCodeEdit;
	EditText amountEdit;
	EditText shareEdit;
	EditText feeEdit;
	private Button submitButton;
	String fundCode;
	/**
	 * Holds the share reply for the current code only. It is nulled on every edit of the code
	 * field, and submission refuses while it is null.
	 */
	FundChangeQuery changeQuery;
	FundChangeRequest changeRequest;
	private Button cancelButton;
	boolean confirmed = false;
	FundChangeSuccessCallback successCallback = new FundChangeSuccessCallback(
			this, this);
	FundChangeFailCallback failCallback = new FundChangeFailCallback(this, this);
	/**
	 * Set true only when the submit reply is accepted.
	 */
	boolean resultReady = false;
	String[] changeInfo;
	private FundTextWatcher textWatcher = new FundTextWatcher(
			this, (byte) 0);
	private FundItemListener itemListener= new FundItemListener(
			this, (byte) 0);

	public FundChangeActivity() {
		currentIndex = 2009;
		setBottomEnabled(false);
	}

	static void showShare(FundChangeActivity activity, BaseResponse resp) {
		FundChangeQuery fundQuery = (FundChangeQuery) resp;
		// An empty share string is shown as "0".
		if (fundQuery.share.equals(""))
			activity.shareEdit.setText("0");
		else
			activity.shareEdit.setText(fundQuery.share);
	}

	static void requestFundInfo(FundChangeActivity activity) {
		activity.showLoading(activity);
		// Sends the typed code with "0", "150" and flag 2 for account 1. The reply goes to
		// successCallback, which fills the shares field.
		TradeRequest.submit(AppContext.getAccount(1), activity.fundCode, "0",
				AppContext.getAccountType(1), "150", activity.successCallback,
				"fund_rg", 2);
	}

	static void requestChange(FundChangeActivity activity) {
		activity.showLoading(activity);
		// Sends changeInfo[1] (code), [4] (fee field) and [2] (amount), in that order, with "1".
		// FundChangeConfirmActivity resends the same three entries with "0".
		TradeRequest.submit(AppContext.getAccount(1), activity.changeInfo[1],
				activity.changeInfo[4], activity.changeInfo[2],
				AppContext.getAccountType(1), "", "1", activity.failCallback,
				"fund_fhsz");
	}

	final void clearInputs() {
		fundCodeEdit.setText("");
		amountEdit.setText("");
		shareEdit.setText("");
		feeEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.o;
	}

	public final String[] buildParams(BaseResponse resp) {
		FundChangeQuery fundQuery = (FundChangeQuery) resp;
		// Layout: 0 title label, 1 code, 2 amount, 3 shares, 4 fee field, 5 remark, 6 "0".
		// Example: a null or "" remark makes params[5] "默认".
		String[] params = new String[7];
		params[0] = "基金转换";
		params[1] = fundCodeEdit.getText().toString();
		params[2] = amountEdit.getText().toString();
		params[3] = shareEdit.getText().toString();
		params[4] = feeEdit.getText().toString();
		if ((fundQuery.remark == null) || (fundQuery.remark.equals("")))
			params[5] = "默认";
		else
			params[5] = fundQuery.remark;
		params[6] = "0";
		return params;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金转换");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.fundCodeEdit = ((EditText) findViewById(R.id.hr));
		this.amountEdit = ((EditText) findViewById(R.id.hv));
		
		// The amount field keeps at most two decimals and accepts unsigned decimal input through
		// FundKeyListener.
		this.amountEdit.addTextChangedListener(new FundAmountWatcher(this, (byte) 0));
		this.amountEdit.setKeyListener(new FundKeyListener(this));

		this.shareEdit = ((EditText) findViewById(R.id.ht));

		this.feeEdit = ((EditText) findViewById(R.id.hu));
		this.feeEdit.addTextChangedListener(new com.fennovik.android.phone.utils.DecimalWatcher(2));

		this.submitButton = ((Button) findViewById(R.id.bl));
		this.submitButton.setOnClickListener(new FundSubmitClick(this, (byte) 0));

		this.cancelButton = ((Button) findViewById(R.id.z));
		this.cancelButton.setOnClickListener(new FundCancelClick(this));

		// This watcher is added after every field is found, so shareEdit is already bound when its
		// request's reply arrives.
		this.fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this, (byte)0));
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
		// Clearing the code field also fires FundCodeWatcher. A length of 0 nulls changeQuery and
		// sends no request.
		clearInputs();
		confirmed = false;
		super.onResume();
	}

	static final class FundChangeSuccessCallback extends RequestCallback<FundChangeActivity> {
		FundChangeSuccessCallback(Activity activity, FundChangeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.changeQuery = (FundChangeQuery) ptl;
			showShare(owner, owner.changeQuery);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class FundChangeFailCallback extends RequestCallback<FundChangeActivity> {
		FundChangeFailCallback(Activity activity, FundChangeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.changeRequest = (FundChangeRequest) ptl;
			owner.resultReady = true;
			// The confirmation screen reads this array back from "CHANGINFO" in its loadData; it
			// must be stored before navigate.
			PrefsStore.bundle.putStringArray("CHANGINFO", owner.changeInfo);
			owner.navigate(2010, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Watches no field of this form. */
	static final class FundTextWatcher implements TextWatcher {
		private final FundChangeActivity activity;

		FundTextWatcher(FundChangeActivity activity, byte unused) {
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

		}
	}

	/** The shares to convert keep two decimal places. */
	static final class FundAmountWatcher implements TextWatcher {
		private final FundChangeActivity activity;

		FundAmountWatcher(FundChangeActivity activity, byte unused) {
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
			// Example: "12.3456" has its dot at 2, and 7-2-1 is 4 decimals, so characters 5 to 7
			// are deleted, leaving "12.34". That edit fires this watcher again, which now finds 2
			// decimals and stops.
			int dot = s.toString().indexOf('.');
			if (dot >= 0 && s.length() - dot - 1 > 2) {
				s.delete(dot + 3, s.length());
			}
		}
	}

	/** A six-digit fund code asks for the held shares. */
	static final class FundCodeWatcher implements TextWatcher {
		private final FundChangeActivity activity;

		FundCodeWatcher(FundChangeActivity activity, byte unused) {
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
			// Clearing first means any edit, including shortening a valid code, blocks submission
			// until a new reply arrives.
			activity.changeQuery = null;
			// Exactly 6 characters send a request. Example: the fifth keystroke only clears
			// changeQuery, and the sixth sends the query.
			if (s.length() == 6) {
				activity.fundCode = s.toString();
				requestFundInfo(activity);
			}
		}
	}

	/** Selects nothing on this form. */
	static final class FundItemListener implements AdapterView.OnItemClickListener {
		FundItemListener(FundChangeActivity activity, byte unused) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/** The shares field takes digits and a decimal point. */
	static final class FundKeyListener extends DigitsKeyListener {
		FundKeyListener(FundChangeActivity activity) {
			// sign false and decimal true: digits and one decimal point, no minus sign.
			super(false, true);
		}
	}

	/** "转换": checks the conversion, then opens its confirmation. */
	static final class FundSubmitClick implements View.OnClickListener {
		private final FundChangeActivity activity;

		FundSubmitClick(FundChangeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The shares field is not checked; the code counts only through a received reply.
			if (activity.changeQuery == null || activity.amountEdit.getText().length() == 0
					|| activity.feeEdit.getText().length() == 0) {
				Toast.makeText(activity, "请输入基金代码、转换份额和目标基金", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.changeInfo = activity.buildParams(activity.changeQuery);
			requestChange(activity);
		}
	}

	static final class FundCancelClick implements View.OnClickListener {
		private final FundChangeActivity activity;

		FundCancelClick(FundChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clearing the code field also nulls changeQuery through FundCodeWatcher.
			activity.clearInputs();
		}
	}
}
