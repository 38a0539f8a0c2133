/*
 * Asks for the balance of the bank account linked to the trading account. The user picks a bank
 * from BankInfo's list. That bank decides whether the extra and amount fields are shown and sent;
 * a hidden field is sent as null. The reply is shown in a dialog with the balance to two decimal
 * places, after which the inputs are cleared. queryTransfer sends a separate transfer query whose
 * reply only reports a refusal.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fennovik.android.phone.R;
import custom.android.session.SessionTimer;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.commons.log.Logger;

/**
 * 银行余额
 *
 */
public class JY_RZRQ_YHYEActivity extends JY_RZRQ_YZZZBaseActivity {

	protected Button queryButton;
	protected Button bankButton,accountButton;
	protected EditText extraEdit;
	protected EditText amountEdit;
	/**
	 * Set from BankInfo for the chosen bank in loadData and on every bank pick. Each flag decides
	 * both whether its field is visible and whether its value is sent.
	 */
	public boolean hasExtraInput;
	public boolean hasAmountInput;
	protected ScrollView scrollView;

	LinearLayout extraLayout;
	LinearLayout amountLayout;

	/**
	 * Both callbacks are created at construction with this activity as host and owner.
	 */
	protected YhyeQueryCallback queryCallback = new YhyeQueryCallback(this,this);
	protected YhyeTransferCallback transferCallback = new YhyeTransferCallback(this,this);

	/**
	 * Position in BankInfo's bank lists. It preselects the chooser's item and names the bank in
	 * the balance dialog.
	 */
	int bankIndex = 0;

	public JY_RZRQ_YHYEActivity(){
		currentIndex = 1253;
	}

	// 弹出银行选择框
	private void showBankDialog() {
		// The pick takes effect at once through YhyeBankChoiceListener. The "确定" button, placed in
		// the negative slot, only closes the chooser.
		new AlertDialog.Builder(this).setTitle("银行名称")
				.setSingleChoiceItems(BankInfo.getBankNames(), bankIndex, new YhyeBankChoiceListener(this))
				.setNegativeButton("确定", new YhyeBankConfirmListener(this)).create().show();
	}

	// 查询银行余额
	private void queryBalance() {
		// amount and extra are sent as null when the chosen bank does not use those
		// inputs.
		prepareRequest(this);
		String account = AppContext.getAccount(2);
		String currencyCode = BankInfo.getCurrencyCode(currencyIndex);
		// The raw text is sent unparsed; YhyeTextWatcher limits it to two decimals.
		String amount = hasAmountInput ? amountEdit.getText().toString() : null;
		String bankCode = BankInfo.getBankCode(bankIndex);
		String extra = hasExtraInput ? extraEdit.getText().toString() : null;
		String tradePassword = AppContext.getTradePassword();
		SessionTimer.reset();
		JyRequestSender.queryBankBalance(account, currencyCode, amount, bankCode, extra, tradePassword,
				AppContext.getUserCode(2), AppContext.getAccount(2), queryCallback, "jy_yhye");
	}

	/**
	 * Runs at the end of loadData and after a successful balance reply.
	 */
	final void clearInputs() {
		extraEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_yhye;
	}


	/**
	 * Index into BankInfo's currency codes used by queryBalance.
	 */
	int currencyIndex = 0;

	/**
	 * Sends a transfer query answered by transferCallback, with password in the password slot. The
	 * currency code is fixed at "0", and the branch number is passed as bankCode.
	 */
	public final void queryTransfer(String password) {
		Logger.getInstance().log("kakaka","yyzz");
		String userId = AppContext.getAccount(2);
		String bankPassword = AppContext.getTradePassword();

		String currencyCode = "0";
		String bankCode = AppContext.getBranchNo();
		String accountCode = AppContext.getUserCode(2);

		JyRequestSender.queryTransfer("Z",
				userId,
				password,
				currencyCode, bankCode, accountCode,
				transferCallback,
				"jy_yzzzcx");
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("银行余额");

		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.query));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		if (AppConfig.tabMode == 0) {
			fourthButton.setSelected(true);
		}

		scrollView = (ScrollView) findViewById(R.id.yhye_scroll);

		YhyeClickListener clickListener = new YhyeClickListener(this);

		bankButton = (Button) findViewById(R.id.yhye_bank_button);
		bankButton.setOnClickListener(clickListener);
		// The bank button starts with the name at bankIndex.
		bankButton.setText(BankInfo.getBankName(bankIndex));
		bankButton.setTextColor(Color.BLACK);
		accountButton = (Button) findViewById(R.id.yhye_account_button);
		accountButton.setOnClickListener(clickListener);
		accountButton.setText(AppContext.getAccount(2));
		accountButton.setTextColor(Color.BLACK);

		extraEdit = (EditText) findViewById(R.id.yhye_extra_edit);
		// 根据所选银行决定是否显示该输入项
		hasExtraInput = BankInfo.needsExtraInput(bankIndex);
		extraLayout = (LinearLayout) findViewById(R.id.yhye_extra_layout);
		// The layout and hasExtraInput come from the same bank, so the field is hidden exactly
		// when queryBalance sends null for it.
		if(!hasExtraInput){
			extraLayout.setVisibility(View.GONE);
		}else{
			extraLayout.setVisibility(View.VISIBLE);
		}
		amountEdit = (EditText) findViewById(R.id.yhye_amount_edit);
		// Restricts the amount to two decimal places.
		amountEdit.addTextChangedListener(new YhyeTextWatcher(this));
		// 根据所选银行决定是否显示该输入项
		hasAmountInput = BankInfo.needsAmountInput(bankIndex);
		amountLayout = (LinearLayout) findViewById(R.id.yhye_amount_layout);
		if(!hasAmountInput){
			amountLayout.setVisibility(View.GONE);
		}else{
			amountLayout.setVisibility(View.VISIBLE);
		}

		queryButton = (Button)findViewById(R.id.yhye_query_button);
		queryButton.setOnClickListener(clickListener);

		clearInputs();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These guards skip the fields while they are still null, that is, before loadData has
		// found them.
		if (extraEdit != null) {
			extraEdit.setText("");
		}

		if (amountEdit != null) {
			amountEdit.setText("");
		}

		initView();
	}


	/** The balance reply: a refusal shows the server's message, else the bank's balance is told. */
	static final class YhyeQueryCallback extends RequestCallback<JY_RZRQ_YHYEActivity> {
		YhyeQueryCallback(Activity activity, JY_RZRQ_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refusal returns before clearInputs, so the user's input stays for another try.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.clearInputs();
			// The message reads bank name, "余额：", the balance to two places and "元"; a balance of
			// 1234.5 shows as "1234.50".
			new AlertDialog.Builder(owner).setTitle("银行余额")
					.setMessage(BankInfo.getBankName(owner.bankIndex) + "余额：" + String.format("%.2f", ((BankTransferMsg) ptl).balance) + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The transfer records' reply: only a refusal is told. */
	static final class YhyeTransferCallback extends RequestCallback<JY_RZRQ_YHYEActivity> {
		YhyeTransferCallback(Activity activity, JY_RZRQ_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The result of refused is not used; a successful reply shows nothing.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class YhyeBankChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_YHYEActivity activity;

		YhyeBankChoiceListener(JY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped item's position. The button text, both flags and both layouts
			// are updated together, as in loadData.
			activity.bankIndex = which;
			activity.bankButton.setText(BankInfo.getBankName(activity.bankIndex));
			activity.hasExtraInput = BankInfo.needsExtraInput(activity.bankIndex);
			activity.extraLayout.setVisibility(activity.hasExtraInput ? View.VISIBLE : View.GONE);
			activity.hasAmountInput = BankInfo.needsAmountInput(activity.bankIndex);
			activity.amountLayout.setVisibility(activity.hasAmountInput ? View.VISIBLE : View.GONE);
		}
	}

	/** "确定" closes the chooser; the pick itself shows the bank. */
	static final class YhyeBankConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_YHYEActivity activity;

		YhyeBankConfirmListener(JY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The bank button opens the chooser, the query button asks for the balance. */
	static final class YhyeClickListener implements View.OnClickListener {
		private final JY_RZRQ_YHYEActivity activity;

		YhyeClickListener(JY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The account button shares this listener but matches neither branch, so its click
			// does nothing.
			if (v == activity.bankButton) {
				activity.showBankDialog();
			} else if (v == activity.queryButton) {
				activity.queryBalance();
			}
		}
	}

	/** Keeps the field to two decimal places. */
	static final class YhyeTextWatcher extends DecimalTextWatcher {
		YhyeTextWatcher(JY_RZRQ_YHYEActivity activity) {
			// 2 is the number of decimal places allowed.
			super(2);
		}
	}
}
