/*
 * A bank-to-securities transfer form. bankIndex selects the bank in BankInfo. loadData shows that
 * bank's name and fund account and shows or hides the primary and secondary inputs according to
 * it. The bank button opens a picker that updates all of these. The confirm button opens a summary
 * dialog, and only its OK button calls submitTransfer. submitTransfer stores the amount in
 * transferAmount and sends transferBankToSecurities, and TransferResponseCallback then clears the
 * form and reports that stored amount. onResume clears all three inputs and reruns initView.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.utils.DecimalInputWatcher;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

/**
 * [银证转券]
 */
public class JY_DKHDYH_YZZActivity extends JYDKHDYHBaseActivity {

	// 输入框内容
	protected ScrollView formScrollView;
	protected EditText primaryInput;
	protected EditText secondaryInput;
	protected EditText amountInput;
	protected Button bankButton;
	
	protected EditText accountInput;
	protected Button confirmButton;
	
	protected boolean showPrimaryInput;
	protected boolean showSecondaryInput;
	/**
	 * Set only in submitTransfer. The success dialog reads it after clearInputs has emptied the
	 * amount field.
	 */
	protected String transferAmount;
	
	// 表格数据
	protected int arraySize = 19;
	protected String cells[][] = new String[0][arraySize];
	
	protected TransferResponseCallback responseCallback = new TransferResponseCallback(this, this);
	
	/**
	 * The one index into BankInfo for every bank-dependent value here, and the checked item in the
	 * bank picker.
	 */
	int bankIndex = 0;
	int selectedIndex = 0;

	public JY_DKHDYH_YZZActivity() {
		currentIndex = 1212;
	}
	
	@Override
	protected final int getFallbackLayoutId(){ return R.layout.bD; }
	
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("银行转证券 ▼");
		title = "银行转证券";
		if(ResourceUtils.getString(R.string.bC).equals("0"))toggleButton.setText(title);
		if(titleRightButton != null) titleRightButton.setText(ResourceUtils.getString(R.string.L));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// With tabStyle 0, the first tab button is marked selected.
		if(0 == AppConfig.tabStyle) this.firstButton.setSelected(true);
		formScrollView = (ScrollView) findViewById(R.id.sU);
		YZZButtonListener buttonListener = new YZZButtonListener(this);
		
		bankButton = (Button) findViewById(R.id.bw);
		bankButton.setOnClickListener(buttonListener);
		bankButton.setText("转账银行" + "\t" + BankInfo.getBankName(bankIndex));
		bankButton.setTextColor(Color.BLACK);
		
		accountInput = (EditText) findViewById(R.id.kg);
		// The field is filled with a label, two tabs and the selected bank's fund-account text.
		accountInput.setText("资金账号" + "\t\t" + BankInfo.getFundAccountText(bankIndex));
		primaryInput = (EditText) findViewById(R.id.kd);
		// These flags decide both the visibility of each input and whether submitTransfer reads
		// its text.
		showPrimaryInput = BankInfo.needsPrimaryInputForTransfer(bankIndex);
		if (!showPrimaryInput) {
			primaryInput.setVisibility(View.GONE);
		} else {
			primaryInput.setVisibility(View.VISIBLE);
		}
		
		secondaryInput = (EditText) findViewById(R.id.kf);
		secondaryInput.addTextChangedListener(new YZZAmountWatcher(this));
		showSecondaryInput = BankInfo.needsSecondaryInputForTransfer(bankIndex);
		if (!showSecondaryInput) {
			secondaryInput.setVisibility(View.GONE);
		} else {
			secondaryInput.setVisibility(View.VISIBLE);
		}
		
		amountInput = (EditText) findViewById(R.id.kh);
		amountInput.setOnClickListener(buttonListener);
		// The focus listener receives the form's ScrollView together with the amount field.
		amountInput.setOnFocusChangeListener(new EditTextViewFocusListener(JY_DKHDYH_YZZActivity.this, formScrollView, amountInput));
		amountInput.setOnEditorActionListener(new YHYEEditorActionListener(this));
		amountInput.addTextChangedListener(new DecimalInputWatcher(2));
		
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(buttonListener);
		
		// This runs last because all three EditTexts must be looked up first.
		clearInputs();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 切换页面清空界面
		if(this.amountInput != null) this.amountInput.setText("");
		if(this.primaryInput != null) this.primaryInput.setText("");
		if(this.secondaryInput != null) this.secondaryInput.setText("");
		initView();
	}
	
	protected final void showConfirmDialog() {
		// 转账银行名称, 资金账号, 转账金额
		String bankName = BankInfo.getBankName(bankIndex);
		String hybzh = BankInfo.getFundAccount(bankIndex);
		// This local shadows the field, which stays unchanged until submitTransfer runs.
		String transferAmount = this.amountInput.getText().toString();
		String message = "转账银行：" + bankName + 
				"\n资金账号：" + hybzh + 
				"\n转账金额：" + transferAmount + "元\n" + "您确定以上转账操作吗？";
		new AlertDialog.Builder(this).setTitle("银行转证券确认")
				.setMessage(message)
				.setPositiveButton("确定",
						new ConfirmOkListener(this))
				.setNegativeButton("取消",
						new ConfirmCancelListener(this))
				.create().show();
	}

	protected final void clearInputs() {
		primaryInput.setText("");
		secondaryInput.setText("");
		amountInput.setText("");
	}

	protected final void submitTransfer() {
		showLoadingDialog(this);
		// The amount is captured before sending, so the success message shows what was actually
		// submitted.
		transferAmount = amountInput.getText().toString();
		String zjzh = AppContext.getFundAccount(1);
		String jybz = BankInfo.getCurrencyType(bankIndex);
		// Text is read only from inputs that are shown. A hidden field contributes null.
		String jym = showSecondaryInput ? secondaryInput.getText().toString() : null;

		String krzh = BankInfo.getBankCode(bankIndex);
		String wtjg = showPrimaryInput ? primaryInput.getText().toString() : null;

		String wtsl = transferAmount;

		AppGlobals.refresh();
		String dfzjzh = BankInfo.getFundAccount(bankIndex);
		// Arguments, in order: fund account, currency type, secondary text, bank code, primary
		// text, the constant "1", amount, and the bank's fund account. The reply goes to
		// responseCallback.
		JyRequestSender.transferBankToSecurities(zjzh,jybz,jym,krzh,wtjg,"1",wtsl,dfzjzh, responseCallback, "jy_jyyzz");
	}

	// 弹出银行选择对话框
	protected final void showBankPicker() {
		String[] bankArray = BankInfo.getBankNames();
		final AlertDialog bankDialog = 
				new AlertDialog.Builder(this)
				.setTitle("银行名称")
				.setSingleChoiceItems(bankArray, bankIndex, new BankPickListener2(this))	
				.setNegativeButton("确定", new BankConfirmListener(this))
				.create();
		bankDialog.show();
	}

	static final class TransferResponseCallback extends RequestCallback<JY_DKHDYH_YZZActivity> {
		TransferResponseCallback(Activity activity, JY_DKHDYH_YZZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero server code shows the server message and returns, so the inputs keep their
			// values.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// Inputs are cleared first, and the dialog then reads the stored transferAmount rather
			// than the field.
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转入金额：" + owner.transferAmount + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class YZZButtonListener implements View.OnClickListener {
		private final JY_DKHDYH_YZZActivity activity;

		YZZButtonListener(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.bankButton) {
				activity.showBankPicker();
			} else if (v == activity.confirmButton) {
				activity.showConfirmDialog();
			}
		}
	}

	static final class YZZAmountWatcher implements TextWatcher {
		private final JY_DKHDYH_YZZActivity activity;

		YZZAmountWatcher(JY_DKHDYH_YZZActivity activity) {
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

	static final class YHYEEditorActionListener implements TextView.OnEditorActionListener {
		private final JY_DKHDYH_YZZActivity activity;

		YHYEEditorActionListener(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false leaves the editor action unconsumed, so the default handling still
			// runs after the keyboard is hidden.
			activity.hideKeyboard(activity.amountInput);
			return false;
		}
	}

	static final class ConfirmOkListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YZZActivity activity;

		ConfirmOkListener(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The transfer is sent only from this OK button of the confirmation dialog.
			activity.submitTransfer();
		}
	}

	static final class ConfirmCancelListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YZZActivity activity;

		ConfirmCancelListener(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class BankPickListener2 implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YZZActivity activity;

		BankPickListener2(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// bankIndex changes on the tap itself, and all bank-dependent views are refreshed at
			// once.
			activity.bankIndex = which;
			activity.bankButton.setText("转账银行" + "\t" + BankInfo.getBankName(which));
			activity.accountInput.setText("资金账号" + "\t\t" + BankInfo.getFundAccountText(which));
			activity.showPrimaryInput = BankInfo.needsPrimaryInputForTransfer(which);
			activity.primaryInput.setVisibility(activity.showPrimaryInput ? View.VISIBLE : View.GONE);
			activity.showSecondaryInput = BankInfo.needsSecondaryInputForTransfer(which);
			activity.secondaryInput.setVisibility(activity.showSecondaryInput ? View.VISIBLE : View.GONE);
		}
	}

	static final class BankConfirmListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_YZZActivity activity;

		BankConfirmListener(JY_DKHDYH_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both input flags and visibilities are recomputed from bankIndex as it stands now.
			activity.showPrimaryInput = BankInfo.needsPrimaryInputForTransfer(activity.bankIndex);
			activity.primaryInput.setVisibility(activity.showPrimaryInput ? View.VISIBLE : View.GONE);
			activity.showSecondaryInput = BankInfo.needsSecondaryInputForTransfer(activity.bankIndex);
			activity.secondaryInput.setVisibility(activity.showSecondaryInput ? View.VISIBLE : View.GONE);
		}
	}
}
