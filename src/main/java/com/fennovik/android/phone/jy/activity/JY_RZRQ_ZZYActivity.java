/*
 * Moves money from the credit-trading securities account to a bank. The screen collects a bank, an
 * optional trade password, an optional fund password and an amount, checks the amount, asks for
 * confirmation and then sends the transfer request. loadData binds the widgets and reads the
 * password rules for selectedBankIndex, and picking another bank in the chooser updates the index,
 * both rules and both layouts together. The submit click runs the amount check and then
 * showTransferConfirm, whose positive button calls sendTransferRequest. The reply reaches
 * ZZYRequestListener, which clears the inputs and reports the amount kept in currency. loadData
 * must run before any listener fires, because the listeners reach the widget fields it assigns.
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

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import custom.android.ui.PopupHelper;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.data.bank.AccountInfo;
import com.fennovik.common.data.bank.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferProtocol;

/**
 * 信用交易：证券转银行
 */
public class JY_RZRQ_ZZYActivity extends JY_RZRQ_YZZZBaseActivity {

	/** 密码是否需要为必须 */
	public boolean tradePasswordRequired, fundPasswordRequired;

	/** 银行选择Button */
	Button bankSelectButton;

	/** 交易密码输入框 */
	EditText tradePasswordEdit;

	/** 资金密码输入框 */
	EditText fundPasswordEdit;

	/** 转账金额输入框 */
	EditText amountEdit;

	/** (证券、银行)资金密码的输入框控件容器 */
	private LinearLayout fundPasswordLayout;

	/** (证券)交易密码输入框控件容器 */
	private LinearLayout tradePasswordLayout;

	/** 转出 Button */
	private Button transferButton;

	/**
	 * Holds the amount text captured at send time, so the success dialog can still show it after
	 * clearInputs has emptied amountEdit.
	 */
	public String currency;

	TransferProtocol transferProtocol;

	/**
	 * Index into BankInfo's per-bank lists (name, code, account, password rules). It starts at the
	 * first bank and is also the item preselected in the chooser.
	 */
	int selectedBankIndex = 0;

	/** 银行信息，二维数组 */
	private int columnCount = 19;

	private String[][] bankTable = new String[0][columnCount];

	/** 设置 Request 监听，业务包构造及处理 */
	ZZYRequestListener requestListener = new ZZYRequestListener(this, this);

	public JY_RZRQ_ZZYActivity() {
		currentIndex = 1250;
	}

	/** 弹出银行选择列表 */
	static void showBankChooser(JY_RZRQ_ZZYActivity activity) {
		// The negative button only closes the dialog. A pick takes effect as soon as it is tapped,
		// in ZZYBankChoiceListener, which also dismisses the dialog itself.
		new AlertDialog.Builder(activity).setTitle("银行名称")
				.setSingleChoiceItems(BankInfo.getBankNames(), activity.selectedBankIndex, new ZZYBankChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	/** 转账金额是否有效：非0、不以"00"开头且大于0 */
	static boolean isValidAmount(String s) {
		// A string that does not parse as a number (empty, non-numeric or dots only) is not a
		// valid amount.
		double doubleValue;
		try {
			doubleValue = Double.valueOf(s);
		} catch (NumberFormatException e) {
			return false;
		}
		// Traced cases: "0" fails the first test; "00.5" fails the two-character prefix test;
		// "0.00" parses to 0.0, so the product is not above zero; "-3" parses but gives a negative
		// product; "0.5" and "12.5" pass all three tests.
		return !s.equals("0") && (s.length() < 2 || !s.substring(0, 2).equals("00")) && doubleValue * 1E08 > 0.0;
	}

	/** 弹出转账确认框 */
	static void showTransferConfirm(JY_RZRQ_ZZYActivity activity) {
		new AlertDialog.Builder(activity).setTitle("证券转银行确认")
				.setMessage("转账方式：证券转银行（转出）\n转账金额："
						+ activity.amountEdit.getText().toString()
						+ "元\n您确定以上转账操作吗？")
				.setPositiveButton("确定", new ZZYConfirmListener(activity))
				.setNegativeButton("取消", new ZZYCancelListener(activity))
				.create().show();
	}

	/** 发送证券转银行请求 */
	static void sendTransferRequest(JY_RZRQ_ZZYActivity activity) {
		// The amount is stored before the request goes out, because the success callback reads
		// currency rather than the text field.
		activity.currency = activity.amountEdit.getText().toString();
		// In the listener, onShowStatus calls dismissLoading each time the request reports a
		// status.
		showProgress(activity);
		// Bank code and bank account come from the same selectedBankIndex. A password goes out
		// only when the selected bank requires it; otherwise null is sent, even if the hidden
		// field still holds text.
		TradeRequests.requestBankTransfer(AccountInfo.getAccount(2), BankInfo.getBankCode(activity.selectedBankIndex),
				activity.tradePasswordRequired ? activity.tradePasswordEdit.getText().toString() : null,
				BankInfo.getBankAccount(activity.selectedBankIndex),
				activity.fundPasswordRequired ? activity.fundPasswordEdit.getText().toString() : null, "0",
				activity.amountEdit.getText().toString(), activity.requestListener, "jy_jyyzz");
	}

	/** Content */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bT;
	}

	/** 初始化界面 */
	@Override
	protected final void initView() {
		super.initView();

		toggleButton.setText("证券转银行");

		if (titleRightButton != null)
			titleRightButton.setText(ResUtils.getString(R.string.L));
	}

	/** 加载界面数据、按钮绑定等 */
	@Override
	protected final void loadData() {
		super.loadData();

		// When defaultTabMode is 0, the inherited secondButton is shown as selected.
		if (AppConfig.defaultTabMode == 0)
			secondButton.setSelected(true);

		/** 交易按钮等事件响应 */
		ZZYClickListener clickListener = new ZZYClickListener(this);

		/** 选择银行 按钮 */
		bankSelectButton = (Button) findViewById(R.id.bw);
		bankSelectButton.setText("证券  →"+ BankInfo.getBankName(selectedBankIndex));
		bankSelectButton.setOnClickListener(clickListener);
		bankSelectButton.setTextColor(Color.BLACK);

		/** 银行资金密码 */
		fundPasswordEdit = (EditText) findViewById(R.id.kd);
		fundPasswordEdit.setHint("资金密码");
		// Each of the three inputs gets its own watcher instance.
		fundPasswordEdit.addTextChangedListener(new ZZYTextWatcher(this, (byte) 0));
		// Read here for the bank selected at load time, and again when another bank is picked. The
		// same flag sets the field's visibility and decides whether sendTransferRequest sends the password.
		fundPasswordRequired = BankInfo.isFundPasswordRequired(selectedBankIndex);//银行资金密码不可为空
		fundPasswordLayout = (LinearLayout) findViewById(R.id.kJ);
		if (!fundPasswordRequired) {// 不需要密码的情况
			// 银行密码隐藏
			fundPasswordLayout.setVisibility(View.GONE);
		} else {// 需要密码的情况
			// 银行密码显示
			fundPasswordLayout.setVisibility(View.VISIBLE);
		}

		/** 证券交易密码 */
		tradePasswordEdit = (EditText) findViewById(R.id.kf);
		tradePasswordEdit.addTextChangedListener(new ZZYTextWatcher(this, (byte) 0));
		tradePasswordRequired = BankInfo.isTradePasswordRequired(selectedBankIndex);//证券交易密码不可为空
		tradePasswordLayout = (LinearLayout) findViewById(R.id.lk);
		if (!tradePasswordRequired) {//不需要密码的情况
			// 证券密码隐藏
			tradePasswordLayout.setVisibility(View.GONE);
		} else {//需要密码的情况
			// 证券密码显示
			tradePasswordLayout.setVisibility(View.VISIBLE);
		}

		/**转账金额输入框*/
		amountEdit = (EditText) findViewById(R.id.kh);
		amountEdit.addTextChangedListener(new ZZYTextWatcher(this, (byte) 0));

		/**转账Button*/
		transferButton = (Button) findViewById(R.id.aT);
		transferButton.setText("证券转银行");
		// One clickListener serves both the bank button and the transfer button, and it tells them
		// apart by view identity.
		transferButton.setOnClickListener(clickListener);

		/** 清空数据 */
		clearInputs();
	}

	/** 刷新界面数据 */
	@Override
	protected void onResume() {
		super.onResume();
		// These null checks cover an onResume that runs before loadData has assigned the fields,
		// unlike clearInputs, which assumes they exist.
		if (amountEdit != null)
			amountEdit.setText("");
		if (fundPasswordEdit != null)
			fundPasswordEdit.setText("");
		if (tradePasswordEdit != null)
			tradePasswordEdit.setText("");
		// initView runs again so the title texts are reset each time the screen resumes.
		initView();
	}

	/** 退出交易 */
	@Override
	protected final void confirmExit() {
		// Any open popup is closed before the exit confirmation appears.
		PopupHelper.dismiss();

		DialogUtil.showConfirm(
				this,
				"交易提示",
				"确定要退出信用交易吗？",
				"确定",
				"取消",
				new ZZYExitListener(this),
				null);

	}

	/** 清空数据 */
	final void clearInputs() {
		// Needs loadData to have run first, because the fields are dereferenced without null
		// checks.
		fundPasswordEdit.setText("");
		tradePasswordEdit.setText("");
		amountEdit.setText("");
	}

	/** The transfer's reply: a refusal shows the server's message; success clears the form and tells the amount. */
	static final class ZZYRequestListener extends RequestCallback<JY_RZRQ_ZZYActivity> {
		ZZYRequestListener(Activity activity, JY_RZRQ_ZZYActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a refusal it returns early, so the inputs are kept and the user can retry.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转出金额：" + owner.currency + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every status callback clears the loading indicator, whatever the status value is.
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class ZZYBankChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZZYActivity activity;

		ZZYBankChoiceListener(JY_RZRQ_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the row in BankInfo.getBankNames(), so the same index selects the bank's
			// code, account and password rules later in sendTransferRequest.
			activity.selectedBankIndex = which;
			activity.bankSelectButton.setText("证券  →" + BankInfo.getBankName(which));
			activity.fundPasswordRequired = BankInfo.isFundPasswordRequired(which);
			activity.fundPasswordLayout.setVisibility(activity.fundPasswordRequired ? View.VISIBLE : View.GONE);
			activity.tradePasswordRequired = BankInfo.isTradePasswordRequired(which);
			activity.tradePasswordLayout.setVisibility(activity.tradePasswordRequired ? View.VISIBLE : View.GONE);
			dialog.dismiss();
		}
	}

	/**
	 * Positive button of the transfer confirmation: sends the request using the field values as
	 * they are when the button is tapped.
	 */
	static final class ZZYConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZZYActivity activity;

		ZZYConfirmListener(JY_RZRQ_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendTransferRequest(activity);
		}
	}

	/**
	 * Keeps no reference to the activity and only closes the dialog, so nothing is sent.
	 */
	static final class ZZYCancelListener implements DialogInterface.OnClickListener {
		ZZYCancelListener(JY_RZRQ_ZZYActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The bank button opens the chooser; the submit button checks the amount and asks for confirmation. */
	static final class ZZYClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZZYActivity activity;

		ZZYClickListener(JY_RZRQ_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the bank button is treated as the transfer button.
			if (v == activity.bankSelectButton) {
				showBankChooser(activity);
				return;
			}
			String amount = activity.amountEdit.getText().toString();
			// Traced cases: "" is stopped by the length test; "-5" and "1e3" fail the regex;
			// "1..2" passes the regex but fails to parse inside isValidAmount; "0.00" parses to
			// zero and is rejected.
			if (amount.length() == 0 || !amount.matches("[0-9.]+") || !isValidAmount(amount)) {
				Toaster.show(activity, "请输入有效的转账金额");
				return;
			}
			showTransferConfirm(activity);
		}
	}

	/** Keeps the field to two decimal places. */
	static final class ZZYTextWatcher extends DecimalTextWatcher {
		ZZYTextWatcher(JY_RZRQ_ZZYActivity activity, byte unused) {
			super(2);
		}
	}

	/** "确定" on leaving: the credit session ends. */
	static final class ZZYExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZZYActivity activity;

		ZZYExitListener(JY_RZRQ_ZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only "确定" leads here; the cancel button was given a null listener and just closes
			// the dialog.
			activity.logout();
		}
	}
}
