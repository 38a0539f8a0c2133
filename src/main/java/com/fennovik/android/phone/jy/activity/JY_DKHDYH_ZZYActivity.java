/*
 * Moves money from the securities fund account to a bank account. loadData binds the widgets and
 * shows the bank at selectedBankIndex. The bank dialog changes that index, and through
 * BankChoiceConfirmListener it also changes which password fields are shown and sent. The submit
 * button opens a confirmation dialog whose 确定 calls submitTransfer, which reads the inputs, keeps
 * the amount in transferAmount and sends the request. TransferRequestListener then either toasts
 * the server message or clears the inputs and reports the kept amount, and onResume empties all
 * three inputs and reapplies the title whenever the screen comes back.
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

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.AmountTextWatcher;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankAccounts;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

/**
 * 证券转银行界面
 */
public class JY_DKHDYH_ZZYActivity extends JYDKHDYHBaseActivity {
	/**
	 * 数据列数
	 */
	private int fieldCount = 19;

	/**
	 * 数据
	 */
	private String[][] tableData = new String[0][fieldCount];

	/**
	 * Copied from the amount field at submit time, so the success dialog can still show it after
	 * clearInputs has emptied the field.
	 */
	public String transferAmount;
	/**
	 * Set from BankAccounts for the selected bank in loadData and after each bank choice; when
	 * false the bank password field is hidden and submitTransfer sends null instead of its text.
	 */
	public boolean bankPasswordRequired;
	/**
	 * Same rule for the fund password, except that submitTransfer sends an empty string when it is
	 * false.
	 */
	public boolean fundPasswordRequired;
	/**
	 * Index into the BankAccounts lists, starting at 0; every label, password rule and request
	 * field is read at this index.
	 */
	int selectedBankIndex = 0;
	Button bankButton;
	EditText fundAccountEdit;
	EditText bankPasswordEdit;
	EditText fundPasswordEdit;
	private ScrollView scrollView;
	EditText transferAmountEdit;
	private Button submitButton;

	/**
	 * A single listener instance serves every transfer this screen sends.
	 */
	TransferRequestListener requestCallback = new TransferRequestListener(this, this);

	public JY_DKHDYH_ZZYActivity() {
		super();
		currentIndex = 1213;
	}

	/**
	 * 弹出银行选择框
	 */
	private void showBankDialog() {
		// The list opens on the current choice. Picking a row acts at once through
		// BankChoiceListener, and the 确定 button only reapplies the password rules for the index
		// already chosen.
		new AlertDialog.Builder(this).setTitle("银行名称")
				.setSingleChoiceItems(BankAccounts.getBankNames(), selectedBankIndex, new BankChoiceListener(this))
				.setNegativeButton("确定", new BankChoiceConfirmListener(this)).create().show();
	}

	/**
	 * 弹出转账确认框
	 */
	private void showTransferConfirmDialog() {
		// The message reads the amount straight from the field, the same text submitTransfer sends
		// if 确定 is pressed.
		new AlertDialog.Builder(this).setTitle("证券转银行操")
				.setMessage("转账账号：" + BankAccounts.getBankName(selectedBankIndex)
						+ "\n资金账号：" + BankAccounts.getFundAccount(selectedBankIndex)
						+ "\n转账金额：" + transferAmountEdit.getText().toString()
						+ "元\n您确定以上转账操作吗？")
				.setPositiveButton("确定", new TransferConfirmListener(this))
				.setNegativeButton("取消", new TransferCancelListener(this))
				.create().show();
	}

	private void clearInputs() {
		// Called only after a successful transfer, so a refused one leaves the inputs in place for
		// another try.
		bankPasswordEdit.setText("");
		fundPasswordEdit.setText("");
		transferAmountEdit.setText("");
	}

	/**
	 * 提交证券转银行请求
	 */
	private void submitTransfer() {
		// prepareRequest runs before any input is read or the request is built.
		prepareRequest(this);
		transferAmount = transferAmountEdit.getText().toString();
		String accountId = AppContext.getAccountId(1);
		String bankCode = BankAccounts.getBankCode(selectedBankIndex);
		// A fund password that is not required goes out as an empty string, while a bank password
		// that is not required goes out as null.
		String fundPassword = fundPasswordRequired ? fundPasswordEdit.getText().toString() : "";
		String bankAccount = BankAccounts.getBankAccount(selectedBankIndex);
		String bankPassword = bankPasswordRequired ? bankPasswordEdit.getText().toString() : null;
		String amount = transferAmount;
		// TradeSession.refresh runs right before the send; the result comes back through
		// requestCallback.
		TradeSession.refresh();
		JyRequestSender.sendBankTransfer(accountId, bankCode, fundPassword, bankAccount, bankPassword, "0", amount,
				BankAccounts.getFundAccount(selectedBankIndex), requestCallback, "jy_jyzzy");
	}

	/**
	 * 布局文件的id
	 * @return 布局文件的id
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.bH;
	}

	protected final void initView() {
		super.initView();

		title = "证券转银行";
		// The title carries a trailing ▼ unless the bC string reads "0", in which case the plain
		// title replaces it.
		toggleButton.setText((title + " \u25bc"));
		if (ResourceUtils.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.L));
		}
	}

	protected final void loadData() {
		super.loadData();

		// With defaultTabIndex 0, the base class's secondButton is shown selected.
		if (AppConfig.defaultTabIndex == 0)
			secondButton.setSelected(true);

		scrollView = (ScrollView) findViewById(R.id.sU);
		ZzyClickListener clickListener = new ZzyClickListener(this);

		// The bank and fund account labels are built the same way here and in BankChoiceListener,
		// so a change to one needs the same change in the other.
		bankButton = (Button) findViewById(R.id.bw);
		bankButton.setOnClickListener(clickListener);
		bankButton.setText("转账银行\t"
				+ BankAccounts.getBankName(selectedBankIndex));
		bankButton.setTextColor(Color.BLACK);

		fundAccountEdit = (EditText) findViewById(R.id.ks);
		fundAccountEdit.setText("资金账号\t\t"
				+ BankAccounts.getDisplayFundAccount(selectedBankIndex));

		bankPasswordEdit = (EditText) findViewById(R.id.kp);
		// Both password fields start visible and are hidden here when the first selected bank does
		// not need them; BankChoiceConfirmListener shows or hides them again after later choices.
		bankPasswordRequired = BankAccounts
				.isBankPasswordRequired(selectedBankIndex);
		if (bankPasswordRequired == false)
			bankPasswordEdit.setVisibility(android.view.View.GONE);

		fundPasswordEdit = (EditText) findViewById(R.id.kr);
		fundPasswordEdit.addTextChangedListener(new FundPasswordWatcher(this, (byte) 0));

		fundPasswordRequired = BankAccounts
				.isFundPasswordRequired(selectedBankIndex);
		if (fundPasswordRequired == false)
			fundPasswordEdit.setVisibility(android.view.View.GONE);

		transferAmountEdit = (EditText) findViewById(R.id.kt);
		transferAmountEdit.setOnClickListener(clickListener);
		transferAmountEdit.setOnFocusChangeListener(new EditTextViewFocusListener(this, scrollView,
				transferAmountEdit));
		transferAmountEdit.setOnEditorActionListener(new AmountEditorActionListener(this));
		transferAmountEdit.addTextChangedListener(new AmountTextWatcher(2));

		submitButton = (Button) findViewById(R.id.aT);
		submitButton.setOnClickListener(clickListener);
	}

	protected void onResume() {
		super.onResume();
		// The edits are null until loadData has bound them, hence the checks. Each resume clears
		// the amount and both passwords so nothing typed earlier is sent.
		if (transferAmountEdit != null) {
			transferAmountEdit.setText("");
		}
		if (bankPasswordEdit != null) {
			bankPasswordEdit.setText("");
		}
		if (fundPasswordEdit != null) {
			fundPasswordEdit.setText("");
		}
		// initView runs again on every resume, reapplying the title and the right button text.
		initView();
	}

	static final class TransferRequestListener extends RequestCallback<JY_DKHDYH_ZZYActivity> {
		TransferRequestListener(Activity activity, JY_DKHDYH_ZZYActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero serverErrCode means a refusal: its message is toasted and the inputs stay
			// as typed.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转出金额：" + owner.transferAmount + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report dismisses the loading indicator.
			owner.dismissLoading();
		}
	}

	static final class BankChoiceListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZZYActivity activity;

		BankChoiceListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Picking a row takes effect at once. The index and both labels change, then the
			// password rules are reapplied by running BankChoiceConfirmListener with the same
			// dialog and row.
			activity.selectedBankIndex = which;
			activity.bankButton.setText("转账银行\t" + BankAccounts.getBankName(which));
			activity.fundAccountEdit.setText("资金账号\t\t" + BankAccounts.getDisplayFundAccount(which));
			new BankChoiceConfirmListener(activity).onClick(dialog, which);
		}
	}

	static final class BankChoiceConfirmListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZZYActivity activity;

		BankChoiceConfirmListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reads the rules at the activity's selectedBankIndex rather than at which, so it
			// gives the same result from the 确定 button and when called from BankChoiceListener.
			activity.bankPasswordRequired = BankAccounts.isBankPasswordRequired(activity.selectedBankIndex);
			activity.bankPasswordEdit.setVisibility(activity.bankPasswordRequired ? View.VISIBLE : View.GONE);
			activity.fundPasswordRequired = BankAccounts.isFundPasswordRequired(activity.selectedBankIndex);
			activity.fundPasswordEdit.setVisibility(activity.fundPasswordRequired ? View.VISIBLE : View.GONE);
		}
	}

	static final class TransferConfirmListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZZYActivity activity;

		TransferConfirmListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.submitTransfer();
		}
	}

	static final class TransferCancelListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZZYActivity activity;

		TransferCancelListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancelling only closes the dialog; no field or input changes.
			dialog.dismiss();
		}
	}

	static final class ZzyClickListener implements View.OnClickListener {
		private final JY_DKHDYH_ZZYActivity activity;

		ZzyClickListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Views are matched by identity. Any other view registered here, such as the amount
			// field, falls through with no action.
			if (v == activity.bankButton) {
				activity.showBankDialog();
			} else if (v == activity.submitButton) {
				activity.showTransferConfirmDialog();
			}
		}
	}

	static final class FundPasswordWatcher implements TextWatcher {
		private final JY_DKHDYH_ZZYActivity activity;

		FundPasswordWatcher(JY_DKHDYH_ZZYActivity activity, byte unused) {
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

	static final class AmountEditorActionListener implements TextView.OnEditorActionListener {
		private final JY_DKHDYH_ZZYActivity activity;

		AmountEditorActionListener(JY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action hides the keyboard, and returning false lets the system still
			// handle the action itself.
			activity.hideKeyboard(activity.transferAmountEdit);
			return false;
		}
	}
}
