/*
 * Runs the bank-to-securities transfer form for the credit account. loadData finds the views and
 * shows or hides the card-number and second-input rows according to BankInfo for the current
 * bankIndex. It also hands one ButtonClickListener to both the bank button and the submit button.
 * A valid amount leads to a confirm dialog, whose "确定" calls submitTransfer with tradeHandler as
 * the reply callback; a successful reply clears the form. bankIndex, hasBankCardField and
 * hasSecondField are read by submitTransfer and written by loadData and BankChoiceListener, so any
 * change of bank must update all three together.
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
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.trade.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;

import custom.android.widget.Toaster;

/**
 * 信用交易
 *
 * 类描述：银行转证券
 */
public class JY_RZRQ_YZZActivity extends JY_RZRQ_YZZZBaseActivity {
	Button bankButton; //银行名称
	EditText amountInput;	//资金金额
	private LinearLayout bankCardLayout;
	EditText bankCardInput; // 银行卡号

	private LinearLayout secondLayout;
	EditText secondInput;
	private Button confirmButton;//确认按钮

	int bankIndex;	//银行的索引

	public boolean hasBankCardField;	//是否有银行卡号
	public boolean hasSecondField;

	private int rowCount = 19;
	private String[][] rows = new String[0][rowCount];
	BankTransferMsg dialogHelper;


	public JY_RZRQ_YZZActivity() {
		bankIndex = 0;
		// 1251 is the index DefaultButtonListener gives the first bottom button, so tapping that
		// button on this screen does not navigate.
		currentIndex = 1251;
	}

	/**
	 * 选择银行
	 */
	static void showBankDialog(JY_RZRQ_YZZActivity activity) {
		// The "确定" button has no listener and only closes the chooser; the choice itself is
		// applied by BankChoiceListener as soon as a bank is tapped.
		new AlertDialog.Builder(activity).setTitle("银行名称")
				.setSingleChoiceItems(BankInfo.getBankNames(), activity.bankIndex, new BankChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	/**
	 * 金额是否有效：不为0，不以"00"开头且大于0
	 */
	static boolean isValidAmount(String s) {
		// Double.valueOf throws on text that is not a number; ButtonClickListener calls this only
		// after its regex check passes.
		double doubleValue = Double.valueOf(s);
		// The length test stops substring(0, 2) from throwing on one-character input. Examples:
		// "00.5" is rejected by the prefix test, "0.00" fails because its value is 0, and "0.01"
		// passes because 0.01 × 1E08 = 1E06 > 0.
		return !s.equals("0") && (s.length() <= 2 || !s.substring(0, 2).equals("00")) && doubleValue * 1E08 > 0.0;
	}

	/**
	 * 转账确认对话框
	 */
	static void showConfirmDialog(JY_RZRQ_YZZActivity activity) {
		// The message shows the amount exactly as typed, before any server check.
		new AlertDialog.Builder(activity).setTitle("银行转证券确认")
				.setMessage("转账方向：银行转证券（转入）\n转账金额："
						+ activity.amountInput.getText().toString()
						+ "元\n您确定以上转账操作吗？")
				.setPositiveButton("确定", new TransferConfirmListener(activity))
				.setNegativeButton("取消", new TransferCancelListener(activity))
				.create().show();
	}

	/**
	 * 提交转账请求
	 */
	static void submitTransfer(JY_RZRQ_YZZActivity activity) {
		// The progress indicator shown here is closed by TradeHandler.onShowStatus when the reply
		// arrives.
		showProgress(activity);
		// The amount is saved here because the success handler clears amountInput before it builds
		// its dialog, and that dialog still has to report the amount.
		activity.transferAmount = activity.amountInput.getText().toString();
		// When the chosen bank has no card-number or second field, null is sent in its place,
		// which matches the hidden rows.
		JyRequestSender.sendBankTransfer(AppContext.getAccount(2), BankInfo.getBankCode(activity.bankIndex),
				activity.hasSecondField ? activity.secondInput.getText().toString() : null,
				BankInfo.getBankChannel(activity.bankIndex),
				activity.hasBankCardField ? activity.bankCardInput.getText().toString() : null, "1",
				activity.transferAmount, activity.tradeHandler, "jy_jyyzz");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bT;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("银行转证券");
		toggleButton.setEnabled(false);
		if (titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}
	}


	@Override
	protected final void loadData() {
		super.loadData();
		// firstButton is only assigned by the base class when layoutStyle is 0, so the same test
		// guards its use here.
		if (AppConfig.layoutStyle == 0) {
			firstButton.setSelected(true);
		}
		// 选择银行
		ButtonClickListener siusListener = new ButtonClickListener(this);
		bankButton = (Button) findViewById(R.id.bw);
		bankButton.setOnClickListener(siusListener);
		bankButton.setText(BankInfo.getBankName(bankIndex) + " → 证券 ");
		bankButton.setTextColor(Color.BLACK);
 

		// ------------------//
		// 银行卡号
		bankCardInput = (EditText) findViewById(R.id.kd);
		// This is evaluated for bankIndex 0 on first load; BankChoiceListener repeats the same
		// visibility rule after a bank is picked.
		hasBankCardField = BankInfo.hasBankCardField(bankIndex);
		bankCardLayout = (LinearLayout) findViewById(R.id.kJ);
		if(!hasBankCardField){//没有显示的话,隐藏其布局
			bankCardLayout.setVisibility(View.GONE);
		}else{
			bankCardLayout.setVisibility(View.VISIBLE);
		}
		//----
 
		secondInput = (EditText) findViewById(R.id.kf);
		// secondInput gets the same two-decimal limit as the amount field.
		secondInput.addTextChangedListener(new AmountTextWatcher(this, (byte) 0)); 
 		hasSecondField = BankInfo.hasSecondField(bankIndex);
 		
 		secondLayout = (LinearLayout) findViewById(R.id.lk);
 		if(!hasSecondField){
 			secondLayout.setVisibility(View.GONE);			
 		}else{
 			secondLayout.setVisibility(View.VISIBLE);
 		}
 		
 		//--------------
		// 资金金额
		amountInput = (EditText) findViewById(R.id.kh);
		amountInput.addTextChangedListener(new AmountTextWatcher(this, (byte) 0));
 
		//--------------
		// 确认按钮
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(siusListener);
		// 清空数据
		clearInputs();
 
	}

	/**
	 * 清空数据
	 */
	final void clearInputs() {
		// Call only after loadData has assigned the three fields.
		bankCardInput.setText("");
		secondInput.setText("");
		amountInput.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each field stays null until loadData assigns it, so these checks let onResume run
		// whatever the order of the two calls.
		if (amountInput != null) {
			amountInput.setText("");
		}
		if (bankCardInput != null){
			bankCardInput.setText("");
		}
		if (secondInput != null){
			secondInput.setText("");
		}
		// Re-applies the title texts each time the screen comes back.
		initView();
	}
 
 
	public String transferAmount;
	/**
	 * The activity is passed twice, as the dialog context and as the owner the callbacks act on.
	 */
	TradeHandler tradeHandler = new TradeHandler(this, this); 
 

	/** The transfer's reply: a refusal shows the server's message; success clears the form and tells the amount. */
	static final class TradeHandler extends RequestCallback<JY_RZRQ_YZZActivity> {
		TradeHandler(Activity activity, JY_RZRQ_YZZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply returns before the form is cleared, so the user's entries stay in
			// place.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转入金额：" + owner.transferAmount + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class BankChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_YZZActivity activity;

		BankChoiceListener(JY_RZRQ_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Updates the index and both flags together, because submitTransfer reads all three to
			// decide which values to send.
			activity.bankIndex = which;
			activity.bankButton.setText(BankInfo.getBankName(which) + " → 证券 ");
			activity.hasBankCardField = BankInfo.hasBankCardField(which);
			activity.bankCardLayout.setVisibility(activity.hasBankCardField ? View.VISIBLE : View.GONE);
			activity.hasSecondField = BankInfo.hasSecondField(which);
			activity.secondLayout.setVisibility(activity.hasSecondField ? View.VISIBLE : View.GONE);
			dialog.dismiss();
		}
	}

	static final class TransferConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_YZZActivity activity;

		TransferConfirmListener(JY_RZRQ_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			submitTransfer(activity);
		}
	}

	static final class TransferCancelListener implements DialogInterface.OnClickListener {
		TransferCancelListener(JY_RZRQ_YZZActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The bank button opens the chooser; the submit button checks the amount and asks for confirmation. */
	static final class ButtonClickListener implements View.OnClickListener {
		private final JY_RZRQ_YZZActivity activity;

		ButtonClickListener(JY_RZRQ_YZZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// One listener serves two buttons, so any view other than bankButton is treated as the
			// submit button.
			if (v == activity.bankButton) {
				showBankDialog(activity);
				return;
			}
			String amount = activity.amountInput.getText().toString();
			// The pattern accepts forms such as "12", "12.", "12.5" and ".5", and rejects "-1" and
			// "1.2.3", before isValidAmount parses the text.
			if (amount.length() == 0 || !amount.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+") || !isValidAmount(amount)) {
				Toaster.show(activity, "请输入有效的转账金额");
				return;
			}
			showConfirmDialog(activity);
		}
	}

	/** Keeps the field to two decimal places. */
	static final class AmountTextWatcher extends DecimalTextWatcher {
		/**
		 * The byte argument is ignored; 2 sets the number of decimal places allowed.
		 */
		AmountTextWatcher(JY_RZRQ_YZZActivity activity, byte unused) {
			super(2);
		}
	}
}
