/*
 * Places a money-fund subscription order in two requests. A six-digit code typed into codeInput
 * makes the code watcher fill the account arrays and call requestFundTrade. Its reply reaches
 * statusCallback, is kept in fundInfo, and fills the name, price and quantity fields and the
 * account spinner. The submit listener needs fundInfo and an amount; on confirmation it writes the
 * amount into fundInfo.volume and resends that same object with queryCallback. The requesting flag
 * holds back a second order while one is in flight, and each code edit nulls fundInfo, so submit
 * fails until a new lookup answers.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.Protocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

public class HBFundSGActivity extends JYBaseActivity {

	private Button submitButton, resetButton;
	Spinner fundSpinner;
	EditText codeInput;
	EditText nameInput;
	EditText priceInput;
	EditText quantityInput;
	EditText amountInput;
	/**
	 * Set when an order is confirmed, and cleared by queryCallback's onShowStatus and on every
	 * resume; while true, submit clicks are turned away with the input prompt.
	 */
	boolean requesting = false;
	boolean loaded = false;
	String accountCode;
	AmountTextWatcher statusCallback = new AmountTextWatcher(this, this);
	PriceRowClickListener queryCallback = new PriceRowClickListener(this, this);
	/**
	 * The last accepted lookup reply, or null when none fits the current code; confirming an order
	 * stores the amount in its volume and resends this object as the order.
	 */
	FundQueryProtocol fundInfo;
	String[] fundCodes;
	String[] fundTypeNames;
	String[] fundNames;

	public HBFundSGActivity() {
		super();
		super.currentIndex = 2035;
		// The bottom bar is enabled only when the R.dimen.ay dimension reads 0; initView makes the
		// same test to add the ▼ marker to the title.
		if (ResourceUtils.getDimen(R.dimen.ay) == 0)
			setBottomEnabled(true);
		else
			setBottomEnabled(false);
	}

	/* 显示查询到的基金信息，并选中对应的账户 */
	static void showFundInfo(HBFundSGActivity activity, Protocol response) {
		FundQueryProtocol info = (FundQueryProtocol) response;
		activity.nameInput.setText(info.fundName);
		activity.priceInput.setText(info.price);
		activity.quantityInput.setText(info.quantity);
		// The spinner is moved to the index of the reply's account type among AppContext's account
		// types, which relies on the spinner's names being listed in that same order; with no
		// match it keeps its selection.
		for (int i = 0; i < AppContext.getAccountTypes().length; i++) {
			if (AppContext.getAccountTypes()[i].equals(info.accountType)) {
				activity.fundSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * The account number and type are taken at the spinner's current position, so fundNames and
	 * fundTypeNames must already be set; the code watcher sets them just before calling this. The
	 * reply goes to statusCallback.
	 */
	static void requestFundTrade(HBFundSGActivity activity) {
		activity.showLoading(activity);
		FundRequests.sendFundTrade(AppContext.getAccountId(1), activity.accountCode, "0",
				AppContext.getBranchId(1), "606", AppContext.getSessionId(),
				activity.fundNames[activity.fundSpinner.getSelectedItemPosition()],
				activity.fundTypeNames[activity.fundSpinner.getSelectedItemPosition()],
				"S2", "", "", activity.statusCallback, "fund_rg");
	}

	static void clearInputs(HBFundSGActivity activity) {
		activity.fundSpinner.setSelection(0);
		activity.codeInput.setText("");
		activity.nameInput.setText("");
		activity.priceInput.setText("");
		activity.quantityInput.setText("");
		activity.amountInput.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.C;
	}

	/**
	 * Slot [0] is the dialog title, [1] and [2] are the code and name from the lookup reply, [3]
	 * is the amount as typed and [4] is the account number at the spinner's position; slots 5 to 7
	 * stay null.
	 */
	public final String[] buildRequestFields(Protocol queryInfo) {
		final String[] fields = new String[8];
		FundQueryProtocol info = (FundQueryProtocol) queryInfo;
		fields[0] = "基金申购";
		fields[1] = info.fundCode;
		fields[2] = info.fundName;
		fields[3] = amountInput.getText().toString();
		fields[4] = AppContext.getAccountNumbers()[fundSpinner.getSelectedItemPosition()];
		return fields;
	}

	@Override
	protected final void initView() {
		super.initView();

		title = "货币基金申购";
		if (ResourceUtils.getDimen(R.dimen.ay) == 0)
			toggleButton
					.setText(title + "▼");
		else
			toggleButton.setText(title);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		fundSpinner = (Spinner) findViewById(R.id.oM);
		if (fundSpinner != null) {
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, AppContext.getAccountNames());
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			fundSpinner.setAdapter(arrayAdapter);
		}
		codeInput = (EditText) findViewById(R.id.dP);
		nameInput = (EditText) findViewById(R.id.dU);
		priceInput = (EditText) findViewById(R.id.dT);
		quantityInput = (EditText) findViewById(R.id.dX);
		amountInput = (EditText) findViewById(R.id.dW);
		amountInput.addTextChangedListener(new DecimalTextWatcher(2));
		submitButton = (Button) findViewById(R.id.bl);
		submitButton.setOnClickListener(new StateClickDelegate(this, (byte) 0));
		resetButton = (Button) findViewById(R.id.bm);
		resetButton.setOnClickListener(new PriceFocusListener(this));
		codeInput.addTextChangedListener(new RiskConfirmListener(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	/**
	 * Clearing codeInput also fires the code watcher, which nulls fundInfo and, once loaded is
	 * set, clears name, price and quantity a second time.
	 */
	final void resetForm() {
		fundSpinner.setSelection(0);
		codeInput.setText("");
		nameInput.setText("");
		priceInput.setText("");
		quantityInput.setText("");
		amountInput.setText("");
	}

	@Override
	protected void onResume() {
		// Emptying the form and clearing requesting on each resume means an order still in flight
		// when the screen was left no longer blocks submitting; resetForm needs the views found in
		// loadData.
		resetForm();
		requesting = false;
		super.onResume();
	}

	/** The fund's information as the trade server gives it for the business. */
	static final class AmountTextWatcher extends RequestCallback<HBFundSGActivity> {
		AmountTextWatcher(Activity activity, HBFundSGActivity owner) {
			super(activity, owner);
		}

		/**
		 * A reply for which FundBaseActivity.refused returns true is dropped and fundInfo stays
		 * null; an accepted one is stored, sets loaded and is shown.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.fundInfo = (FundQueryProtocol) ptl;
			owner.loaded = true;
			showFundInfo(owner, owner.fundInfo);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The order's reply: its number, then an empty form. */
	static final class PriceRowClickListener extends RequestCallback<HBFundSGActivity> {
		PriceRowClickListener(Activity activity, HBFundSGActivity owner) {
			super(activity, owner);
		}

		/**
		 * After the order number is shown, resetForm empties the form, and the cleared code fires
		 * the watcher, which nulls fundInfo, so the same reply cannot be ordered again without a
		 * new lookup.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号：" + ((FundQueryProtocol) ptl).orderId)
					.setPositiveButton("确定", null).show();
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.requesting = false;
			owner.dismissLoading();
		}
	}

	/** Shows the order to confirm; confirmed, it is sent with its amount. */
	static final class StateClickDelegate implements View.OnClickListener {
		private final HBFundSGActivity activity;

		StateClickDelegate(HBFundSGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No lookup reply, an empty amount and an order in flight all show the same prompt and
			// stop here.
			if (activity.fundInfo == null || activity.amountInput.getText().length() == 0 || activity.requesting) {
				Toast.makeText(activity, "请输入基金代码和数量", Toast.LENGTH_SHORT).show();
				return;
			}
			final String[] f = activity.buildRequestFields(activity.fundInfo);
			new AlertDialog.Builder(activity).setTitle(f[0])
					.setMessage("基金代码：" + f[1] + "\n基金名称：" + f[2] + "\n数量：" + f[3] + "\n股东账号：" + f[4])
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// requesting is set before sending, so further clicks are refused
							// until queryCallback's onShowStatus clears it; the lookup reply
							// itself, carrying the amount shown in the dialog, is what is resent.
							activity.requesting = true;
							activity.fundInfo.volume = f[3];
							activity.showLoading(activity);
							FundRequests.resend(activity.fundInfo, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	static final class PriceFocusListener implements View.OnClickListener {
		private final HBFundSGActivity activity;

		PriceFocusListener(HBFundSGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.resetForm();
		}
	}

	/** A six-digit code asks for the fund's information; another length clears it. */
	static final class RiskConfirmListener implements TextWatcher {
		private final HBFundSGActivity activity;

		RiskConfirmListener(HBFundSGActivity activity, byte unused) {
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
			activity.fundInfo = null;
			if (s.length() == 6) {
				activity.accountCode = s.toString();
				activity.fundNames = AppContext.getAccountNumbers();
				activity.fundTypeNames = AppContext.getAccountTypes();
				activity.fundCodes = activity.fundTypeNames;
				requestFundTrade(activity);
			} else if (activity.loaded) {
				activity.nameInput.setText("");
				activity.priceInput.setText("");
				activity.quantityInput.setText("");
			}
		}
	}
}
