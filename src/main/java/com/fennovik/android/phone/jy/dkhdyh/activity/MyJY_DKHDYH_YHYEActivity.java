/*
 * Lets the user pick a bank and a currency, then asks the server for that bank's balance. loadData
 * looks up the form views and wires one click listener to the bank, currency and confirm buttons.
 * It also shows or hides the card and password rows for the chosen bank; the bank dialog's
 * listeners repeat that check whenever bankIndex changes. bankIndex and currencyIndex are the
 * shared state that queryBalance reads when it builds the request. YhyeBalanceListener shows the
 * balance in a dialog and clears the typed inputs.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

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
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.common.trade.account.BankInfo;

import custom.android.widget.Toaster;

public class MyJY_DKHDYH_YHYEActivity extends JYDKHDYHBaseActivity {
    public MyJY_DKHDYH_YHYEActivity() {
        currentIndex = 1211;
    }

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_yhye;
	}

	protected ScrollView scrollView5;
	protected Button bankButton;
	protected Button currencyButton;
	protected EditText cardEdit;
	protected EditText amountEdit;
	protected LinearLayout cardLayout;
	protected EditText remarkEdit;
	protected Button confirmButton;
	protected LinearLayout amountLayout;
	/**
	 * Each flag mirrors whether its row is visible. queryBalance reads the matching edit only when
	 * the flag is true and sends null otherwise. Both flags are recomputed from bankIndex in
	 * loadData and in YhyeBankConfirmListener.
	 */
	public boolean hasCardInput = false;
	public boolean hasAmountInput = false;
	/**
	 * Both callbacks are created by the field initialisers, so the same two instances serve every
	 * balance and record request from this screen.
	 */
	protected YhyeBalanceListener bankListener = new YhyeBalanceListener(this, this);
	protected YhyeRecordListener currencyListener = new YhyeRecordListener(this, this);
	/**
	 * The spaces pad the names so they line up in the dialog. The position in this array is
	 * currencyIndex, which queryBalance sends as the currency code.
	 */
	protected String[] currencyNames = new String[] { "人民币(RMB)", "港     币(HKD)",
			"美    元(USD)" };
	/**
	 * bankIndex indexes the BankInfo lists and currencyIndex indexes currencyNames. Both start at
	 * the first entry and change only through the two choice dialogs.
	 */
	int bankIndex = 0;
	int currencyIndex = 0;

	/**
	 * Sends a transfer-records query with the fixed values "Z" and "0" plus the session's account,
	 * branch and account type. The reply goes to currencyListener, which only shows a server
	 * error.
	 */
	public final void requestTransferRecords(String currency) {	
		JyRequestSender.queryTransferRecords("Z",
				AppContext.getAccount(1),
				currency,
				"0", 
				AppContext.getBranch(),
				AppContext.getAccountType(1),
				currencyListener, "jy_yzzzcx");
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("银行余额");
		toggleButton.setEnabled(false);
		title = "银行余额";
        if(titleRightButton != null)
        {
        		titleRightButton.setText(ResUtils.getString(R.string.homepage));
        }

	}

	@Override
	protected final void loadData() {
		super.loadData();
		fourthButton.setSelected(true);
		scrollView5 = (ScrollView) findViewById(R.id.scrollView5);
		YhyeClickListener clickListener = new YhyeClickListener(this);
		bankButton = (Button) findViewById(R.id.trasferButton);
		bankButton.setOnClickListener(clickListener);
		bankButton.setText(BankInfo.getBankName(bankIndex));
		bankButton.setTextColor(Color.BLACK);
		
		currencyButton = (Button) findViewById(R.id.currenciesButton);
		currencyButton.setOnClickListener(clickListener);
		currencyButton.setText(currencyNames[currencyIndex]);
		currencyButton.setTextColor(Color.BLACK);
		
		cardEdit = (EditText) findViewById(R.id.bankCardEdit);
		// The bank decides whether the card row shows. The bank dialog later repeats this check
		// for the new bankIndex.
		hasCardInput = BankInfo.needsBalanceCard(bankIndex);
		cardLayout = (LinearLayout) findViewById(R.id.cardBankLayout);
		if (!hasCardInput)
		{
			cardLayout.setVisibility(View.GONE);
		}
		else
		{
			cardLayout.setVisibility(View.VISIBLE);
		}

		remarkEdit = (EditText) findViewById(2131493662);
		remarkEdit.setText(BankInfo.getBankRemark(bankIndex));

		// This field is looked up by R.id.cardEdit, and its row follows needsBalancePassword, so
		// it is the input governed by the password flag whatever its name.
		amountEdit = (EditText) findViewById(R.id.cardEdit);
		amountEdit.addTextChangedListener(new YhyeTextWatcher(this, (byte) 0));
		hasAmountInput = BankInfo.needsBalancePassword(bankIndex);
		amountLayout = (LinearLayout) findViewById(R.id.cardLayout);
		if (!hasAmountInput)
		{
			amountLayout.setVisibility(View.GONE);
		}
		else
		{
			amountLayout.setVisibility(View.VISIBLE);
		}
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(clickListener);

		// This call must come after both edits are found above, because clearInputs uses them
		// without null checks.
		clearInputs();
	}

	final void clearInputs() {
		cardEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// These checks guard the case where loadData has not yet looked the edits up.
		if (cardEdit != null) {
			cardEdit.setText("");
		}

		if (amountEdit != null) {
			amountEdit.setText("");
		}
		// initView runs again on every resume and sets the toggle button text, the title and the
		// right button text afresh.
		initView();
	}

	static void showBankDialog(MyJY_DKHDYH_YHYEActivity activity) {
		new AlertDialog.Builder(activity)
			.setTitle("银行名称")
			.setSingleChoiceItems(BankInfo.getBankNames(), activity.bankIndex, new YhyeBankChoiceListener(activity))
			.setNegativeButton("确定", new YhyeBankConfirmListener(activity))
			.create()
			.show();
	}

	// 查询银行余额
	static void queryBalance(MyJY_DKHDYH_YHYEActivity activity) {
		showLoadingDialog(activity);
		String account = AppContext.getAccount(1);
		String bankCode = BankInfo.getBankCode(activity.bankIndex);
		// A hidden row sends null rather than whatever text its edit still holds.
		String amountInput = activity.hasAmountInput ? activity.amountEdit.getText().toString() : null;
		// The currency is sent as its position in currencyNames, so USD at index 2 becomes "2".
		String currency = String.valueOf(activity.currencyIndex);
		String cardInput = activity.hasCardInput ? activity.cardEdit.getText().toString() : null;
		String password = AppContext.getPassword();
		AppGlobals.prepareRequest();
		JyRequestSender.queryBankBalance(account, currency, amountInput, bankCode, cardInput, password,
				AppContext.getAccountType(1), BankInfo.getFundAccount(activity.bankIndex), activity.bankListener,
				"jy_yhye");
	}

	static void showCurrencyDialog(MyJY_DKHDYH_YHYEActivity activity) {
		new AlertDialog.Builder(activity)
			.setTitle("币种")
			.setSingleChoiceItems(activity.currencyNames, activity.currencyIndex, new YhyeCurrencyChoiceListener(activity))
			.setNegativeButton("确定", null)
			.create()
			.show();
	}

	/** The balance reply: the bank's balance is told. */
	static final class YhyeBalanceListener extends RequestCallback<MyJY_DKHDYH_YHYEActivity> {
		YhyeBalanceListener(Activity activity, MyJY_DKHDYH_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			BankTransferMsg p = (BankTransferMsg) ptl;
			// The inputs are cleared before the dialog appears, so a second query needs the card
			// and password typed again.
			owner.clearInputs();
			// The balance is shown with two decimals after the bank's name, so 10234.5 appears as
			// "10234.50元".
			new AlertDialog.Builder(owner).setTitle("银行余额").setMessage(BankInfo.getBankName(owner.bankIndex) + "余额："
					+ String.format("%.2f", p.balance) + "元").setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// This is called with any status value, without checking it, to close the loading
			// dialog opened in queryBalance.
			owner.dismissLoading();
		}
	}

	/** The transfer records reply (the records are not shown here). */
	static final class YhyeRecordListener extends RequestCallback<MyJY_DKHDYH_YHYEActivity> {
		YhyeRecordListener(Activity activity, MyJY_DKHDYH_YHYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A successful reply is not used. Only a nonzero server code produces output, as a
			// toast of the server's message.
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

	/** The bank and currency buttons open their lists; the confirm button sends the query. */
	static final class YhyeClickListener implements View.OnClickListener {
		private final MyJY_DKHDYH_YHYEActivity activity;

		YhyeClickListener(MyJY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Views are matched by identity, so only these three buttons trigger anything.
			if (v == activity.bankButton) {
				showBankDialog(activity);
			} else if (v == activity.currencyButton) {
				showCurrencyDialog(activity);
			} else if (v == activity.confirmButton) {
				queryBalance(activity);
			}
		}
	}

	/** The password field: nothing to do while typing. */
	static final class YhyeTextWatcher implements TextWatcher {
		/**
		 * Neither argument is kept, and every callback is empty.
		 */
		YhyeTextWatcher(MyJY_DKHDYH_YHYEActivity activity, byte unused) {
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

	static final class YhyeBankChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_YHYEActivity activity;

		YhyeBankChoiceListener(MyJY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The choice takes effect at once: the index and the button text change. Then the
			// confirm listener's logic runs, so the rows and remark match the new bank even if the
			// dialog's button is never pressed.
			activity.bankIndex = which;
			activity.bankButton.setText(BankInfo.getBankName(which));
			new YhyeBankConfirmListener(activity).onClick(dialog, which);
		}
	}

	static final class YhyeBankConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_YHYEActivity activity;

		YhyeBankConfirmListener(MyJY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.hasCardInput = BankInfo.needsBalanceCard(activity.bankIndex);
			activity.cardLayout.setVisibility(activity.hasCardInput ? View.VISIBLE : View.GONE);
			activity.hasAmountInput = BankInfo.needsBalancePassword(activity.bankIndex);
			activity.amountLayout.setVisibility(activity.hasAmountInput ? View.VISIBLE : View.GONE);
			activity.remarkEdit.setText(BankInfo.getBankRemark(activity.bankIndex));
		}
	}

	static final class YhyeCurrencyChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_YHYEActivity activity;

		YhyeCurrencyChoiceListener(MyJY_DKHDYH_YHYEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Unlike the bank dialog, a currency choice closes its own dialog. The dialog's button
			// has no listener and only closes it.
			activity.currencyIndex = which;
			activity.currencyButton.setText(activity.currencyNames[which]);
			dialog.dismiss();
		}
	}
}
