/*
 * A bank-balance form. selectedIndex is the one shared index into BankInfo, used for bank name,
 * currency, bank code and fund account. It is also the checked item in both pickers. loadData
 * finds the views, fills the bank and currency buttons, shows or hides the two inputs according to
 * the selected bank, and routes all button taps through YHYEButtonListener. Picking a bank updates
 * selectedIndex and recomputes which inputs show. The confirm button calls queryBalance, and
 * BalanceCallback shows the returned balance in a dialog. onResume clears both inputs and reruns
 * initView.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.debug.log.DebugLogger;

import custom.android.widget.Toaster;

/**
 * [银行余额]
 */
public class JY_DKHDYH_YHYEActivity extends JYDKHDYHBaseActivity {

	@Override
	protected final int getFallbackLayoutId(){ return R.layout.bC; }

	protected LinearLayout secondaryLayout;

	protected String[] currencyNames;

	/**
	 * showPrimaryInput comes from BankInfo for the selected bank. When it is false, queryBalance
	 * sends null instead of the field's text.
	 */
	public boolean showPrimaryInput;

	/**
	 * This is the same rule as showPrimaryInput, applied to secondaryInput and its layout.
	 */
	public boolean showSecondaryInput;

	protected ScrollView formScrollView;

	protected Button confirmButton;

	protected Button bankButton;

	protected Button currencyButton;

	protected EditText primaryInput;

	protected EditText secondaryInput;

	protected LinearLayout primaryLayout;

	/**
	 * Indexed by the parsed currency code, so "0", "1" and "2" map to these three labels. Any
	 * other code would fall outside the array.
	 */
	protected String[] currencyLabels = { "人民币", "港     币", "美    元", };

	protected BalanceCallback balanceCallback = new BalanceCallback(this, this);

	protected TransferCallback transferCallback = new TransferCallback(this, this);

	/**
	 * Index 0 selects the first bank in BankInfo until the bank picker changes it.
	 */
	int selectedIndex = 0;

	public JY_DKHDYH_YHYEActivity() {
		currentIndex = 1211;
	}

	static void showBankPicker(JY_DKHDYH_YHYEActivity activity) {
		// The 确定 button reruns the visibility update. Tapping an item already does the same
		// through BalanceBankPickListener.
		new AlertDialog.Builder(activity).setTitle("银行名称")
				.setSingleChoiceItems(BankInfo.getBankNames(), activity.selectedIndex, new BalanceBankPickListener(activity))
				.setNegativeButton("确定", new BalanceBankConfirmListener(activity)).create().show();
	}

	static void queryBalance(JY_DKHDYH_YHYEActivity activity) {
		// The loading dialog opens before the request is sent, and BalanceCallback.onShowStatus
		// dismisses it.
		showLoadingDialog(activity);
		DebugLogger.getInstance().print("单客户多银行余额参数",
				String.format("货币币值：%s,银行代码：%s",
						BankInfo.getCurrencyType(activity.selectedIndex), BankInfo.getBankCode(activity.selectedIndex)));
		String userId = AppContext.getFundAccount(1);
		String currencyType = BankInfo.getCurrencyType(activity.selectedIndex);
		// Text is read only from inputs that are shown. A hidden field contributes null.
		String secondaryText = activity.showSecondaryInput ? activity.secondaryInput.getText().toString() : null;
		String bankCode = BankInfo.getBankCode(activity.selectedIndex);
		String primaryText = activity.showPrimaryInput ? activity.primaryInput.getText().toString() : null;
		String branchCode = AppContext.getBranchCode();
		AppGlobals.refresh();
		// The request carries the slot-1 fund account and session, the selected bank's codes and
		// that bank's own fund account. The reply goes to balanceCallback.
		JyRequestSender.queryBankBalance(userId, currencyType, secondaryText, bankCode, primaryText, branchCode,
				AppContext.getSessionId(1), BankInfo.getFundAccount(activity.selectedIndex),
				activity.balanceCallback, "jy_yhye");
	}

	static void showCurrencyPicker(JY_DKHDYH_YHYEActivity activity) {
		// Its 确定 button has no listener, so it just closes the dialog. Picking an item changes
		// only the button text.
		new AlertDialog.Builder(activity).setTitle("币种")
				.setSingleChoiceItems(activity.currencyNames, activity.selectedIndex, new CurrencyPickListener(activity))
				.setNegativeButton("确定", null)
				.create().show();
	}

	final void clearInputs() {
		primaryInput.setText("");
		secondaryInput.setText("");
	}

	/**
	 * Sends a transfer-record query with type "Z" and flag "0". currency is the third argument and the
	 * customer number is the fifth. The result goes to transferCallback.
	 */
	public final void queryTransferRecords(String currency) {
		String userId = AppContext.getFundAccount(1);
		String bankCode = AppContext.getCustomerNo();
		String userSession = AppContext.getSessionId(1);
		JyRequestSender.queryTransferRecords("Z", userId, currency, "0", bankCode, 
				userSession, transferCallback, "jy_yzzzcx");
	}


	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("银行余额 ▼");
		title = "银行余额";
		if (ResourceUtils.getString(R.string.bC).equals("0")) toggleButton.setText(title);
		if (titleRightButton != null) titleRightButton.setText(ResourceUtils.getString(R.string.L));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// With tabStyle 0, the fourth tab button is marked selected.
		if (0 == AppConfig.tabStyle) this.fourthButton.setSelected(true);
		formScrollView = (ScrollView) findViewById(R.id.sU);
		YHYEButtonListener buttonListener = new YHYEButtonListener(this);
		
		// 银行和币种选择列表
		bankButton = (Button) findViewById(R.id.bw);
		bankButton.setOnClickListener(buttonListener);
		bankButton.setText(BankInfo.getBankName(selectedIndex));
		bankButton.setTextColor(Color.BLACK);
		
		currencyButton = (Button) findViewById(R.id.bx);
		currencyButton.setOnClickListener(buttonListener);
		// One label is built per currency code. For example, codes {"0","2"} give {"人民币", "美
		// 元"}.
		currencyNames = new String[BankInfo.getCurrencyCodes().length];
		for (int i = 0; i < BankInfo.getCurrencyCodes().length; i++) {
			currencyNames[i] = currencyLabels[Integer.parseInt(BankInfo.getCurrencyCodes()[i])];
		}
		// selectedIndex also indexes currencyNames, so it must stay below the number of currency
		// codes.
		currencyButton.setText(currencyNames[selectedIndex]);
		currencyButton.setTextColor(Color.BLACK);
		// Disabled, so while it stays disabled the currency branch of YHYEButtonListener gets no
		// taps.
		currencyButton.setEnabled(false);
		
		primaryInput = (EditText) findViewById(R.id.kd);
		primaryLayout = (LinearLayout) findViewById(R.id.kJ);
		// The primary input's whole layout row is hidden or shown, not only the EditText.
		showPrimaryInput = BankInfo.needsPrimaryInputForBalance(selectedIndex);
		if (!showPrimaryInput) {
			primaryLayout.setVisibility(View.GONE);
		} else {
			primaryLayout.setVisibility(View.VISIBLE);
		}
		
		secondaryInput = (EditText) findViewById(R.id.kf);
		secondaryInput.addTextChangedListener(new YHYEAmountWatcher());
		showSecondaryInput = BankInfo.needsSecondaryInputForBalance(selectedIndex);
		secondaryLayout = (LinearLayout) findViewById(R.id.lk);
		if (!showSecondaryInput) {
			secondaryLayout.setVisibility(View.GONE);
		} else {
			secondaryLayout.setVisibility(View.VISIBLE);
		}
		
		// 查询
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(buttonListener);
		// This runs last because it needs both EditTexts already looked up.
		clearInputs();
	}

	/**
	 * The empty override replaces the base-class behaviour for this screen.
	 */
	@Override
	protected final void requireLogin() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 切换页面清空界面
		if(this.primaryInput != null) this.primaryInput.setText("");
		if(this.secondaryInput != null) this.secondaryInput.setText("");
		// initView reruns on every resume, which resets the toggle and title texts.
		initView();
	}

	static final class BalanceCallback extends RequestCallback<JY_DKHDYH_YHYEActivity> {
		BalanceCallback(Activity activity, JY_DKHDYH_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero server code shows the server message and returns, leaving the inputs
			// untouched.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// Inputs are cleared only after a successful reply.
			owner.clearInputs();
			// The bank name is read at selectedIndex when the reply arrives. A balance of 1000
			// shows as "余额：1000.00元".
			new AlertDialog.Builder(owner).setTitle("银行余额").setMessage(BankInfo.getBankName(owner.selectedIndex) + "余额："
					+ String.format("%.2f", ((BankTransferMsg) ptl).balance) + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class TransferCallback extends RequestCallback<JY_DKHDYH_YHYEActivity> {
		TransferCallback(Activity activity, JY_DKHDYH_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}

		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class BalanceBankPickListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YHYEActivity activity;

		BalanceBankPickListener(JY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// selectedIndex is set first, so the confirm listener called next recomputes
			// visibility for the newly picked bank.
			activity.selectedIndex = which;
			activity.bankButton.setText(BankInfo.getBankName(which));
			new BalanceBankConfirmListener(activity).onClick(dialog, which);
		}
	}

	static final class BalanceBankConfirmListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YHYEActivity activity;

		BalanceBankConfirmListener(JY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both flags and both layouts are recomputed from selectedIndex, so the form matches
			// the chosen bank.
			activity.showPrimaryInput = BankInfo.needsPrimaryInputForBalance(activity.selectedIndex);
			activity.primaryLayout.setVisibility(activity.showPrimaryInput ? View.VISIBLE : View.GONE);
			activity.showSecondaryInput = BankInfo.needsSecondaryInputForBalance(activity.selectedIndex);
			activity.secondaryLayout.setVisibility(activity.showSecondaryInput ? View.VISIBLE : View.GONE);
		}
	}

	static final class CurrencyPickListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YHYEActivity activity;

		CurrencyPickListener(JY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the button text changes and selectedIndex stays the same, then the dialog
			// closes.
			activity.currencyButton.setText(activity.currencyNames[which]);
			dialog.dismiss();
		}
	}

	static final class YHYEButtonListener implements View.OnClickListener {
		private final JY_DKHDYH_YHYEActivity activity;

		YHYEButtonListener(JY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Views are compared by identity, and one listener instance serves all three buttons.
			if (v == activity.bankButton) {
				showBankPicker(activity);
			} else if (v == activity.currencyButton) {
				showCurrencyPicker(activity);
			} else if (v == activity.confirmButton) {
				queryBalance(activity);
			}
		}
	}


	/** The password field: nothing to do while typing. */
	final class YHYEAmountWatcher implements TextWatcher {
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
}
