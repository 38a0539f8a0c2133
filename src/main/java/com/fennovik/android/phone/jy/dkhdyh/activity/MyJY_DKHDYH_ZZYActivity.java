/*
 * Sends money out to a bank chosen from BankInfo. loadData sets up the bank picker, the optional
 * password and remark rows, and the amount field. Picking a bank updates selectedBank and
 * reapplies which rows show through ZzyBankConfirmListener. The confirm button opens a summary
 * whose positive button calls sendTransferOut, which copies the amount into amountText before
 * sending; the reply then clears the form and can still report the amount. onResume empties the
 * inputs and reruns initView each time the screen returns.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.trade.account.BankInfo;

import custom.android.widget.Toaster;

/**
 * 转账出金
 */
public class MyJY_DKHDYH_ZZYActivity extends JYDKHDYHBaseActivity {
	/**
	 * A copy of the amount taken at send time. The success dialog needs it because clearInputs
	 * empties the field before that dialog is built.
	 */
	public String amountText;
	protected LinearLayout remarkLayout;
	protected LinearLayout passwordLayout;
	EditText remarkEdit;
	EditText passwordEdit;
	/**
	 * When true the password text is sent; when false, null is sent.
	 */
	public boolean hasPassword;
	Button bankButton;
	/**
	 * Index into BankInfo's bank lists. It starts at 0, so the first bank is preset.
	 */
	int selectedBank;
	EditText bankNameText;
	EditText amountEdit;
	/**
	 * When true the remark text is sent; when false, an empty string is sent.
	 */
	public boolean hasRemark;
	private ScrollView scrollView;
	private Button confirmButton;
	private String[][] rows;
	private int maxAmountLength = 19;
	ZzyTransferListener transferCallback = new ZzyTransferListener(this, this);

	public MyJY_DKHDYH_ZZYActivity() {
		super();

		rows = new String[0][maxAmountLength];

		selectedBank = 0;
		currentIndex = 1213;
	}

	/**
	 * The list is checked at selectedBank. A tap applies the bank at once through
	 * ZzyBankChoiceListener, and the negative button reapplies row visibility for the current
	 * bank.
	 */
	static void showBankDialog(MyJY_DKHDYH_ZZYActivity activity) {
		new AlertDialog.Builder(activity).setTitle("\u94f6\u884c\u540d\u79f0")
				.setSingleChoiceItems(BankInfo.getBankNames(), activity.selectedBank,
						new ZzyBankChoiceListener(activity))
				.setNegativeButton("\u786e\u5b9a", new ZzyBankConfirmListener(activity)).create().show();
	}

	/**
	 * The amount is read from the edit field each time, so the dialog shows whatever is typed when
	 * it opens. If the field is empty, no confirmation is shown.
	 */
	static void showConfirmDialog(MyJY_DKHDYH_ZZYActivity activity) {
		// trim makes an amount of only spaces count as empty, so nothing is confirmed or sent.
		if (activity.amountEdit.getText().toString().trim().length() == 0) {
			Toaster.show(activity, "请输入转账金额");
			return;
		}
		new AlertDialog.Builder(activity).setTitle("\u8f6c\u8d26\u786e\u8ba4")
				.setMessage("\u8f6c\u8d26\u94f6\u884c\uff1a" + BankInfo.getBankName(activity.selectedBank)
						+ "\n\u8d44\u91d1\u8d26\u53f7\uff1a" + BankInfo.getFundAccount(activity.selectedBank)
						+ "\n\u8f6c\u8d26\u91d1\u989d\uff1a" + activity.amountEdit.getText().toString()
						+ "\u5143\n\u60a8\u786e\u8981\u8f6c\u51fa\u8d44\u91d1" + activity.amountEdit.getText().toString()
						+ "\u5143\u5417\uff1f")
				.setPositiveButton("\u786e\u5b9a", new ZzyConfirmListener(activity))
				.setNegativeButton("\u53d6\u6d88", new ZzyCancelListener(activity)).create().show();
	}

	/**
	 * All three fields are emptied, even when their rows are hidden.
	 */
	static void clearInputs(MyJY_DKHDYH_ZZYActivity activity) {
		activity.passwordEdit.setText("");
		activity.remarkEdit.setText("");
		activity.amountEdit.setText("");
	}

	/**
	 * The bank code, currency and fund account are all read from BankInfo at selectedBank when the
	 * user confirms. "0" is passed as a fixed argument.
	 */
	static void sendTransferOut(MyJY_DKHDYH_ZZYActivity activity) {
		showLoadingDialog(activity);
		// Stored before the request so the reply can report it after the field is cleared.
		activity.amountText = activity.amountEdit.getText().toString();
		String accountId = AppContext.getAccountId(1);
		String bankCode = BankInfo.getBankCode(activity.selectedBank);
		String remark = activity.hasRemark ? activity.remarkEdit.getText().toString() : "";
		String currencyCode = BankInfo.getCurrencyCode(activity.selectedBank);
		String password = activity.hasPassword ? activity.passwordEdit.getText().toString() : null;
		String amount = activity.amountText;
		TradeSession.touch();
		JyRequestSender.transferOut(accountId, bankCode, remark, currencyCode, password, "0", amount,
				BankInfo.getFundAccount(activity.selectedBank), activity.transferCallback, "jy_jyzzy");
	}

	/**
	 * Also called again from onResume each time the screen returns.
	 */
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u8d44\u91d1\u8f6c\u51fa");
		toggleButton.setEnabled(false);
		title = "\u8d44\u91d1\u8f6c\u51fa";
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(2131296388));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		if (AppConfig.tradeModeLocal == 0) {
			secondButton.setSelected(true);
		}

		// Passed to EditTextViewFocusListener together with the amount field.
		scrollView = (ScrollView) findViewById(2131493310);

		ZzyClickListener clickListener = new ZzyClickListener(this);
		bankButton = (Button) findViewById(2131493311);
		bankButton.setOnClickListener(clickListener);

		// The button and account text start from the bank at selectedBank, which is 0 here.
		bankButton.setText(BankInfo.getBankName(selectedBank));
		bankButton.setTextColor(Color.BLACK);

		bankNameText = (EditText) findViewById(2131493339);
		bankNameText.setText(BankInfo.getBankAccount(selectedBank));

		passwordLayout = (LinearLayout) findViewById(2131493318);
		passwordEdit = (EditText) findViewById(2131493340);
		// Rows are hidden now if the first bank does not need them. ZzyBankConfirmListener can
		// show them again for another bank.
		hasPassword = BankInfo.isPasswordRequired(selectedBank);
		if (!hasPassword) {
			passwordLayout.setVisibility(View.GONE);
		}

		remarkEdit = (EditText) findViewById(2131493341);
		remarkEdit.addTextChangedListener(new ZzyTextWatcher(this, (byte) 0));
		hasRemark = BankInfo.isRemarkRequired(selectedBank);
		remarkLayout = (LinearLayout) findViewById(2131493319);
		if (!hasRemark) {
			remarkLayout.setVisibility(View.GONE);
		}

		amountEdit = (EditText) findViewById(2131493342);
		// ZzyClickListener reacts only to the bank and confirm buttons, so a click on the amount
		// field does nothing there.
		amountEdit.setOnClickListener(clickListener);
		amountEdit.setOnFocusChangeListener(new EditTextViewFocusListener(this,
				scrollView, amountEdit));
		amountEdit.setOnEditorActionListener(new ZzyEditorActionListener(this));
		amountEdit.addTextChangedListener(new DecimalTextWatcher(2));

		confirmButton = (Button) findViewById(2131493062);
		confirmButton.setOnClickListener(clickListener);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903177;
	}

	/**
	 * The fields are null until loadData has found them, hence the checks. A returning screen
	 * starts with empty inputs.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (amountEdit != null) {
			amountEdit.setText("");
		}

		if (passwordEdit != null) {
			passwordEdit.setText("");
		}
		if (remarkEdit != null) {
			remarkEdit.setText("");
		}
		initView();

	}

	/** The transfer reply: success is told and the form cleared. */
	static final class ZzyTransferListener extends RequestCallback<MyJY_DKHDYH_ZZYActivity> {
		ZzyTransferListener(Activity activity, MyJY_DKHDYH_ZZYActivity owner) {
			super(activity, owner);
		}

		/**
		 * On a server error the message is toasted and the inputs are kept, so the user can retry.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The form is cleared first, and the message uses amountText, not the now-empty field.
			clearInputs(owner);
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转出金额：" + owner.amountText + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The bank button opens the bank list, the confirm button the confirmation. */
	static final class ZzyClickListener implements View.OnClickListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyClickListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.bankButton) {
				showBankDialog(activity);
			} else if (v == activity.confirmButton) {
				showConfirmDialog(activity);
			}
		}
	}

	/** The remark field: nothing to do while typing. */
	static final class ZzyTextWatcher implements TextWatcher {
		ZzyTextWatcher(MyJY_DKHDYH_ZZYActivity activity, byte unused) {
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

	/** "Done" on the amount closes the keyboard. */
	static final class ZzyEditorActionListener implements TextView.OnEditorActionListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyEditorActionListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		/**
		 * Hides the keyboard for any editor action. Returning false leaves the event unconsumed,
		 * so default handling still runs.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			activity.hideKeyboard(activity.amountEdit);
			return false;
		}
	}

	static final class ZzyBankChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyBankChoiceListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		/**
		 * Applies the tapped bank: index, button text and account text. It then reuses
		 * ZzyBankConfirmListener to refresh which rows show.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.selectedBank = which;
			activity.bankButton.setText(BankInfo.getBankName(which));
			activity.bankNameText.setText(BankInfo.getBankAccount(which));
			new ZzyBankConfirmListener(activity).onClick(dialog, which);
		}
	}

	static final class ZzyBankConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyBankConfirmListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		/**
		 * Reads selectedBank rather than which, because as the negative button's listener which is
		 * the button constant, not a list position.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.hasPassword = BankInfo.isPasswordRequired(activity.selectedBank);
			activity.passwordLayout.setVisibility(activity.hasPassword ? View.VISIBLE : View.GONE);
			activity.hasRemark = BankInfo.isRemarkRequired(activity.selectedBank);
			activity.remarkLayout.setVisibility(activity.hasRemark ? View.VISIBLE : View.GONE);
		}
	}

	static final class ZzyConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyConfirmListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		/**
		 * Sends the transfer with the bank and inputs current at this moment.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendTransferOut(activity);
		}
	}

	static final class ZzyCancelListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZZYActivity activity;

		ZzyCancelListener(MyJY_DKHDYH_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
