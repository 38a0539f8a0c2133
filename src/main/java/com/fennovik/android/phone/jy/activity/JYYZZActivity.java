/*
 * Sends a bank-to-securities transfer. The chosen bank is an index into BankInfo, and that index
 * also decides whether the branch and code fields are shown and sent. The submit button opens a
 * confirmation dialog, confirming calls submitTransfer, and YyzzTransferCallback either clears the
 * form and reports the amount or shows the server's message. The transfer menu buttons come from
 * JYYZZZBaseActivity.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

public class JYYZZActivity extends JYYZZZBaseActivity {

	/**
	 * These copy BankInfo's flags for selectedBank; submitTransfer sends the branch and code text
	 * only when they are true, and null otherwise.
	 */
	public boolean hasBranchField, hasCodeField;

	/**
	 * The amount as sent, kept so the success dialog can still show it after clearInputs has
	 * emptied the field.
	 */
	public String amountText;

	private Button confirmButton;
	
	private int maxInputLength = 19;
	
	Button bankButton;
	
	EditText fieldOneEdit, fieldTwoEdit, amountEdit;
	
	private String[][] bankRecords = new String[0][maxInputLength];
	
	/**
	 * One callback instance serves every transfer request from this screen.
	 */
	YyzzTransferCallback transferCallback = new YyzzTransferCallback(this,this);
	
	/**
	 * Index into BankInfo's lists; it stays 0 until the chooser sets it.
	 */
	int selectedBank = 0;
	
	public JYYZZActivity() {
		currentIndex = 1201;
	}

	// 银行选择对话框
	void showBankChooser() {
		// The current bank is checked. YyzzBankChoiceListener handles a pick, and the dialog's
		// button only closes it.
		new AlertDialog.Builder(this).setTitle("银行名称")
				.setSingleChoiceItems(BankInfo.getBankNames(), selectedBank, new YyzzBankChoiceListener(this))
				.setNegativeButton("确定", null).create().show();
	}

	// 转账确认对话框
	void showTransferConfirm() {
		// The amount is shown as typed; only the positive button goes on to submitTransfer.
		new AlertDialog.Builder(this).setTitle("银行转证券确认")
				.setMessage("转账方式：银行转证券（转入）\n转账银行：" + BankInfo.getBankName(selectedBank)
						+ "\n转账金额：" + amountEdit.getText().toString() + "元\n您确认以上操作!")
				.setPositiveButton("确定", new YyzzConfirmListener(this))
				.setNegativeButton("取消", new YyzzCancelListener(this))
				.create().show();
	}

	void submitTransfer() {
		// YyzzTransferCallback.onShowStatus dismisses this loading dialog.
		showLoadingDialog(this);
		amountText = amountEdit.getText().toString();
		JyRequestSender.bankToSecurities(AppContext.getAccount(1), BankInfo.getBankCode(selectedBank),
				hasCodeField ? fieldTwoEdit.getText().toString() : null, BankInfo.getCurrencyType(selectedBank),
				hasBranchField ? fieldOneEdit.getText().toString() : null, "1", amountText, transferCallback, "jy_jyyzz");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_yzz;
	}

	@Override
	protected final void initView() {
		super.initView();

		// This runs after super.initView, so it replaces the menu title when yzz_use_bank_title is
		// "1".
		if (ResourceUtil.getString(R.string.yzz_use_bank_title).equals("1")) {
			this.title = "银行转证券";
			toggleButton.setText(this.title);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// menuButtonOne leads to 1201, this screen's own index, so ZzMenuClickListener ignores
		// taps on it.
		menuButtonOne.setSelected(true);

		YyzzClickListener clickListener = new YyzzClickListener(this);

		// 银行选择按钮
		bankButton = (Button) findViewById(R.id.btn_bank);
		bankButton.setOnClickListener(clickListener);
		bankButton.setText(BankInfo.getBankName(selectedBank));
		bankButton.setTextColor(Color.BLACK);
		
		fieldOneEdit = (EditText) findViewById(R.id.et_branch);
		// The flags follow selectedBank, set at load time and again when a bank is chosen. submitTransfer reads the flags, not the
		// field visibility.
		hasBranchField = BankInfo.hasBranchField(selectedBank);
		if (!hasBranchField) {
			fieldOneEdit.setVisibility(View.GONE);
		}

		fieldTwoEdit = (EditText) findViewById(R.id.et_code);
		hasCodeField = BankInfo.hasCodeField(selectedBank);
		if (!hasCodeField) {
			fieldTwoEdit.setVisibility(View.GONE);
		}

		amountEdit = (EditText) findViewById(R.id.et_amount);
		amountEdit.setOnClickListener(clickListener); // 点击事件
		amountEdit.setOnEditorActionListener(new YyzzEditorActionListener(this));
		
		confirmButton = (Button) findViewById(R.id.btn_submit);
		confirmButton.setOnClickListener(clickListener);// 点击事件

		// Needs all three fields found above.
		clearInputs();
	}

	final void clearInputs(){
		fieldOneEdit.setText("");
		fieldTwoEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each field is null until loadData has found it, so each is checked before it is cleared.
		if (amountEdit != null) {
			amountEdit.setText("");
		}

		if (fieldOneEdit != null) {
			fieldOneEdit.setText("");
		}

		if (fieldTwoEdit != null) {
			fieldTwoEdit.setText("");
		}

		this.initView();
	}

	/** The transfer's reply: success is told and the form cleared; a refusal shows the server's message. */
	static final class YyzzTransferCallback extends RequestCallback<JYYZZActivity> {
		YyzzTransferCallback(Activity activity, JYYZZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a refusal the form is kept so the transfer can be sent again.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// Clearing first is fine because the dialog uses amountText, not the field.
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转入金额：" + owner.amountText + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class YyzzBankChoiceListener implements DialogInterface.OnClickListener {
		private final JYYZZActivity activity;

		YyzzBankChoiceListener(JYYZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.selectedBank = which;
			activity.bankButton.setText(BankInfo.getBankName(which));
			// The flags and the visibility change together, so what submitTransfer sends matches
			// what is shown.
			activity.hasBranchField = BankInfo.hasBranchField(which);
			activity.fieldOneEdit.setVisibility(activity.hasBranchField ? View.VISIBLE : View.GONE);
			activity.hasCodeField = BankInfo.hasCodeField(which);
			activity.fieldTwoEdit.setVisibility(activity.hasCodeField ? View.VISIBLE : View.GONE);
			dialog.dismiss();
		}
	}

	/**
	 * Confirming the transfer dialog sends the transfer.
	 */
	static final class YyzzConfirmListener implements DialogInterface.OnClickListener {
		private final JYYZZActivity activity;

		YyzzConfirmListener(JYYZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.submitTransfer();
		}
	}

	/**
	 * Cancelling only closes the dialog; the form keeps its values.
	 */
	static final class YyzzCancelListener implements DialogInterface.OnClickListener {
		YyzzCancelListener(JYYZZActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The bank button opens the chooser, the submit button the confirmation. */
	static final class YyzzClickListener implements View.OnClickListener {
		private final JYYZZActivity activity;

		YyzzClickListener(JYYZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Views other than these two buttons, such as the amount field, do nothing here.
			if (v == activity.bankButton) {
				activity.showBankChooser();
			} else if (v == activity.confirmButton) {
				activity.showTransferConfirm();
			}
		}
	}

	/** "Done" on the amount closes the keyboard. */
	static final class YyzzEditorActionListener implements TextView.OnEditorActionListener {
		private final JYYZZActivity activity;

		YyzzEditorActionListener(JYYZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// This runs for any editor action; returning false leaves the action to the field's
			// default handling.
			activity.hideKeyboard(activity.amountEdit);
			return false;
		}
	}
}
