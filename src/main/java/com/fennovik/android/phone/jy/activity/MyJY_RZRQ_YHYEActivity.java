/*
 * Queries a bank balance from the credit account's transfer screen. loadData binds the views, sets
 * the password and extra rows from BankConfig for the current bankIndex, and clears both inputs.
 * The bank button opens a chooser that updates bankIndex and the rows, and the submit button sends
 * the balance query. YhyeQueryCallback2 either leaves a refusal to FundBaseActivity.refused or
 * clears the inputs and shows the balance in a dialog. queryBalance sends a separate transfer
 * query answered by YhyeBalanceCallback, which reports only refusals, and onResume clears the
 * inputs and reruns initView.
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
import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.trade.BankConfig;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.commons.log.Logger;

public class MyJY_RZRQ_YHYEActivity extends JY_RZRQ_YZZZBaseActivity {
	
	protected Button submitButton;
	
	protected Button bankButton;

	protected Button accountButton;

	protected EditText fundPasswordInput;

	protected EditText amountInput;

	/**
	 * These mirror BankConfig.needsPasswordRow and needsExtraRow for bankIndex.
	 * sendBankBalanceQuery sends a field's text only while its flag is true, and null otherwise.
	 */
	public boolean showPasswordRow;

	public boolean showExtraRow;

    protected ScrollView contentScroll;

	protected LinearLayout extraRow;

	protected LinearLayout passwordRow;

    /**
     * Both callbacks are built in field initialisers with this as activity and owner.
     * queryCallback answers the balance query, and balanceCallback answers the transfer query.
     */
    protected YhyeQueryCallback2 queryCallback = new YhyeQueryCallback2(this, this);
	protected YhyeBalanceCallback balanceCallback = new YhyeBalanceCallback(this, this);
	
	public MyJY_RZRQ_YHYEActivity() {
		currentIndex = 1253;
	}

	// 弹出银行选择框
	static void showBankDialog(MyJY_RZRQ_YHYEActivity activity) {
		// The current bankIndex is pre-checked. A pick takes effect at once through
		// YhyeBankChoiceListener, and the "确定" button only closes the dialog.
		new AlertDialog.Builder(activity).setTitle("银行名称")
				.setSingleChoiceItems(BankConfig.getBankNames(), activity.bankIndex, new YhyeBankChoiceListener(activity))
				.setNegativeButton("确定", new YhyeBankConfirmListener(activity)).create().show();
	}

	// 发送银行余额查询请求
	static void sendBankBalanceQuery(MyJY_RZRQ_YHYEActivity activity) {
		// Progress shown here is dismissed by queryCallback.onShowStatus when the reply's status
		// arrives.
		showProgress(activity);
		String account = AppContext.getAccount(2);
		String fundAccount = BankConfig.getFundAccount(activity.accountIndex);
		// A hidden row sends null instead of its text. For example, a bank without the extra row
		// sends a null amount even if the field holds digits.
		String amount = activity.showExtraRow ? activity.amountInput.getText().toString() : null;
		String bankCode = BankConfig.getBankCode(activity.bankIndex);
		String fundPassword = activity.showPasswordRow ? activity.fundPasswordInput.getText().toString() : null;
		String currencyType = AppContext.getCurrencyType();
		TradeSession.getInstance();
		// The fund account and bank code are looked up from the current accountIndex and bankIndex
		// at the moment of sending.
		JyRequestSender.sendBankBalanceQuery(account, fundAccount, amount, bankCode, fundPassword, currencyType,
				AppContext.getAccountPassword(2), AppContext.getAccount(2), activity.queryCallback, "jy_yhye");
	}
	
	/**
	 * Called at the end of loadData and after a successful balance reply, so the password and
	 * amount do not stay on screen.
	 */
	final void clearInputs() {
		fundPasswordInput.setText("");
		amountInput.setText("");
	}
	
	/**
	 * Both start at 0, the first entry of each BankConfig list. They are read whenever the
	 * chooser, the button text and the request are built.
	 */
	int bankIndex = 0; // 当前的银行
	int accountIndex = 0;// 当前的资金账号

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903188;
	}

	public final void queryBalance(String balancePassword) {
		
		Logger.getInstance().log("kakaka", "yyzz");
		
		// 发送请求
		String accountId = AppContext.getAccount(2);
		AppContext.getCurrencyType();
		// The reply goes to balanceCallback, which shows nothing on success, so this query leaves
		// no visible result unless it is refused.
		JyRequestSender.sendTransferQuery("Z", 
				accountId, 
				balancePassword, 
				"0", 
				AppContext.getDeptCode(), 
				AppContext.getAccountPassword(2),
				balanceCallback, "jy_yzzzcx");
	}

    @Override
    protected final void initView() {
        super.initView();
		// The toggle label is set again every time initView runs, including from onResume.
		toggleButton.setText("银行余额");
		if(titleRightButton != null){
		titleRightButton.setText(ResUtils.getString(2131296388));
		}
    }

	@Override
	protected final void loadData() {
		super.loadData();
    	// Only with tabStyle 0 is the base class's fourthButton marked selected.
    	if(AppConfig.tabStyle == 0 ){
    		fourthButton.setSelected(true);
    	}

		contentScroll = (ScrollView) findViewById(R.id.yzzz_content);
		// One listener serves both the bank and submit buttons and tells them apart by identity.
		YhyeButtonListener listener = new YhyeButtonListener(this);

		bankButton = (Button) findViewById(R.id.yzzz_bank_button);
		bankButton.setOnClickListener(listener);
		bankButton.setText(BankConfig.getBankName(bankIndex));
		bankButton.setTextColor(Color.BLACK);

		accountButton = (Button) findViewById(R.id.yzzz_account_button);
		accountButton.setOnClickListener(listener);
		accountButton.setText(AppContext.getAccount(2));
		accountButton.setTextColor(Color.BLACK);

		fundPasswordInput = (EditText) findViewById(R.id.yzzz_input_balance_password);
		// Row visibility is set from bankIndex at load time and again when a bank is picked.
		showPasswordRow = BankConfig.needsPasswordRow(bankIndex);
		passwordRow = (LinearLayout) findViewById(R.id.yzzz_input_balance_password_row);
		if (!showPasswordRow) {
			passwordRow.setVisibility(View.GONE);
		} else {
			passwordRow.setVisibility(View.VISIBLE);
		}

		amountInput = (EditText) findViewById(R.id.yzzz_input_amount);
		// The watcher is attached before clearInputs runs, so the clearing at the end of loadData
		// also passes through it.
		amountInput.addTextChangedListener(new YhyeAmountWatcher(this));

		showExtraRow = BankConfig.needsExtraRow(bankIndex);
		extraRow = (LinearLayout) findViewById(R.id.yzzz_input_extra_row);
		if (!showExtraRow) {
			extraRow.setVisibility(View.GONE);
		} else {
			extraRow.setVisibility(View.VISIBLE);
		}

		submitButton = (Button) findViewById(R.id.yzzz_bottom_submit);
		submitButton.setOnClickListener(listener);

		clearInputs();
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();
		// 清空输入框
		if (fundPasswordInput != null) {
			// Each input is cleared only once it has been bound, so coming back to the screen
			// never shows an old password or amount.
			fundPasswordInput.setText("");
		}
		if (amountInput != null) {
			amountInput.setText("");
		}
		
		// 刷新标题
		initView();
    }  


	/** The balance reply: a refusal shows the server's message, else the bank's balance is told. */
	static final class YhyeQueryCallback2 extends RequestCallback<MyJY_RZRQ_YHYEActivity> {
		YhyeQueryCallback2(Activity activity, MyJY_RZRQ_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply is handled by FundBaseActivity.refused, and nothing else happens.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.clearInputs();
			// The balance is formatted with two decimals after the bank name, e.g. 1234.5 shows as
			// 1234.50 followed by 元.
			new AlertDialog.Builder(owner).setTitle("银行余额")
					.setMessage(BankConfig.getBankName(owner.bankIndex) + "余额：" + String.format("%.2f", ((BankTransferMsg) ptl).balance) + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The transfer records' reply: only a refusal is told. */
	static final class YhyeBalanceCallback extends RequestCallback<MyJY_RZRQ_YHYEActivity> {
		YhyeBalanceCallback(Activity activity, MyJY_RZRQ_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Only refused's own handling of a refusal is visible; an accepted reply changes
			// nothing on screen.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class YhyeBankChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_YHYEActivity activity;

		YhyeBankChoiceListener(MyJY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the picked position in BankConfig.getBankNames() and becomes the new
			// bankIndex. The button text and both rows are refreshed from it immediately.
			activity.bankIndex = which;
			activity.bankButton.setText(BankConfig.getBankName(activity.bankIndex));
			activity.showPasswordRow = BankConfig.needsPasswordRow(activity.bankIndex);
			// Each flag and its row's visibility are set together, so sendBankBalanceQuery sends
			// exactly the rows the user sees.
			activity.passwordRow.setVisibility(activity.showPasswordRow ? View.VISIBLE : View.GONE);
			activity.showExtraRow = BankConfig.needsExtraRow(activity.bankIndex);
			activity.extraRow.setVisibility(activity.showExtraRow ? View.VISIBLE : View.GONE);
		}
	}

	/** "确定" closes the chooser; the pick itself shows the bank. */
	static final class YhyeBankConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_YHYEActivity activity;

		YhyeBankConfirmListener(MyJY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The bank button opens the chooser, the query button asks for the balance. */
	static final class YhyeButtonListener implements View.OnClickListener {
		private final MyJY_RZRQ_YHYEActivity activity;

		YhyeButtonListener(MyJY_RZRQ_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clicks on any other view, such as the account button, do nothing here.
			if (v == activity.bankButton) {
				showBankDialog(activity);
			} else if (v == activity.submitButton) {
				sendBankBalanceQuery(activity);
			}
		}
	}

	/** Keeps the field to two decimal places. */
	static final class YhyeAmountWatcher extends DecimalTextWatcher {
		YhyeAmountWatcher(MyJY_RZRQ_YHYEActivity activity) {
			super(2);
		}
	}
}
