/*
 * Repays credit debt in cash, per currency. loadData binds the form and calls requestRepay, whose
 * credit query reply is handled by RepayListener: it stores queryResult and currencyCodes and
 * fills the debt, the available cash and the currency button for selectedCurrency. Picking a
 * currency sets selectedCurrency and queries again. The confirm button checks the amount and asks
 * for confirmation, and sendRepayRequest builds a DirectRepayMsg and dispatches it as a
 * TradeRequest. RepayCallback closes the loading dialog; on an accepted reply it resets the form
 * and queries again. queryResult, currencyCodes and selectedCurrency are shared by these steps, so
 * sending needs a query reply first.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.ClientInfo;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.crypto.KeyHolder;
import com.fennovik.common.protocol.request.TradeRequest;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;
import com.fennovik.common.protocol.trade.DirectRepayMsg;
import com.fennovik.commons.lang.NumberUtils;

/**
 * 融资融券-直接还款-Activity
 * 
 */
public class MyJY_RZRQ_ZJHKActivity extends JYRZRQBaseActivity
{

  // ************************************************************************
  // 变量区
  // ************************************************************************
	private int columnCount = 19;
	private String[][] options = new String[0][columnCount];

	/**
	 * All three are null until loadData has run.
	 */
	EditText amountInput, repayInput, availableInput;
	Button confirmButton;
	private Button currencyButton;
	/**
	 * Set from the latest query reply. sendRepayRequest indexes it with selectedCurrency, so a
	 * repayment can only be built after a reply has arrived.
	 */
	String[] currencyCodes;
	String[] currencyNames, currencySymbols;
	/**
	 * Null until the first accepted query reply; RepayClickListener opens the currency dialog only
	 * once it is set.
	 */
	com.fennovik.common.protocol.trade.CreditAssetsMsg queryResult; 

	/** 还款金额 */
	public String repayAmount;

	/**
	 * Callback for the repayment itself; the field listener below handles the credit query reply.
	 */
	RepayCallback repayCallback = new RepayCallback(this, this);
	private RepayListener listener = new RepayListener(this, this);
	/** 当前选择的币种索引 */
	int selectedCurrency = 0;
	
	
	private ScrollView scrollView;

	public MyJY_RZRQ_ZJHKActivity()
	{
		this.currentIndex = 1246;
	}

	/**
	 * 将币种code映射到币种name
	 * 
	 * @param code
	 *            币种code
	 * @return 币种name
	 */
	static String getCurrencyName(String code)
	{
		// Unknown codes fall back to 人民币, as "0" does, and code must not be null. Worked: "2"
		// gives 美元 and "9" gives 人民币.
		String name = "人民币";
		if (code.equals("0"))
		{
			name = "人民币";
		}
		else if (code.equals("1"))
		{
			name = "港币";
		}
		else if (code.equals("2"))
		{
			name = "美元";
		}
		return name;
	}

	/**
	 * 将币种code映射到币种name
	 * 
	 * @param aCode
	 *            币种code
	 * @return 币种name
	 */
	private static String[] mapCurrencyNames(String[] aCode)
	{
		String[] names = new String[aCode.length];
		for (int i = 0; i < aCode.length; ++i)
		{
			// Same mapping as getCurrencyName, except that a code outside "0" to "2" leaves its
			// entry null rather than 人民币.
			if (aCode[i].equals("0"))
			{
				names[i] = "人民币";
			}
			else if (aCode[i].equals("1"))
			{
				names[i] = "港币";
			}
			else if (aCode[i].equals("2"))
			{
				names[i] = "美元";
			}
		}
		return names;
	}

	/** 弹出币种选择对话框 */
	static void showCurrencyDialog(MyJY_RZRQ_ZJHKActivity activity)
	{
		// Needs queryResult. The items follow the order of currencyCodes, so the chosen position
		// is also the index into debts and balances.
		new AlertDialog.Builder(activity).setTitle("币种")
				.setSingleChoiceItems(mapCurrencyNames(activity.queryResult.currencyCodes), activity.selectedCurrency,
						new CurrencyChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	/** 弹出直接还款确认对话框 */
	static void showRepayConfirmDialog(MyJY_RZRQ_ZJHKActivity activity)
	{
		// Saved for the message only; sendRepayRequest reads the field again before sending.
		activity.repayAmount = activity.amountInput.getText().toString();
		new AlertDialog.Builder(activity).setTitle("直接还款确认")
				.setMessage("还款金额：" + activity.repayAmount
				+ "元\n您确定还款吗？")
				.setPositiveButton("确定", new RepayConfirmListener(activity))
				.setNegativeButton("取消", new RepayCancelListener(activity))
				.create().show();
	}

	static void resetInputs(MyJY_RZRQ_ZJHKActivity activity)
	{
		// The labels are written as text, not as hints, and stay until the query sent by
		// RepayCallback replaces them.
		activity.repayInput.setText("需还款额");
		activity.amountInput.setText("");
		activity.availableInput.setText("可用金额");
	}

	/** 发送直接还款请求 */
	static void sendRepayRequest(MyJY_RZRQ_ZJHKActivity activity)
	{
		// Closed in RepayCallback.onShowStatus.
		showLoadingDialog(activity);
		activity.repayAmount = activity.amountInput.getText().toString();
		String accountCode = AppContext.getAccountCode(2);
		String accountKey = AppContext.getAccountKey(2);
		String branchId = AppContext.getBranchId();
		String sessionKey = AppContext.getSessionKey();
		// Needs currencyCodes from a query reply; selectedCurrency indexes them in the same order
		// the dialog showed.
		String currencyCode = activity.currencyCodes[activity.selectedCurrency];
		String amount = activity.repayAmount;
		ClientInfo.get();
		RepayCallback callback = activity.repayCallback;
		String clientInfo = ClientInfo.get();
		String deviceInfo = ClientInfo.get();
		RequestMode priority = RequestMode.high;
		DirectRepayMsg msg = new DirectRepayMsg("rzrq_zjhk_qd", 2);
		byte[] keyBytes = new byte[16];
		System.arraycopy(KeyHolder.getSessionKey(), 0, keyBytes, 0, 16);
		msg.accountType = "Z";
		msg.accountCode = accountCode;
		msg.accountKey = accountKey;
		msg.branchId = branchId;
		msg.sessionKey = sessionKey;
		msg.remark = "";
		msg.currencyCode = currencyCode;
		msg.amount = amount;
		msg.clientInfo = clientInfo;
		msg.deviceInfo = deviceInfo;
		ServerInfo server = ServerInfo.get(8);
		TradeRequest request = new TradeRequest("rzrq_zjhk_qd", priority, msg, server, callback);
		// Sent through RequestDispatcher rather than JyRequestSender; the reply goes to
		// RepayCallback.
		RequestDispatcher.getInstance().send(request);
	}
	
	/**
	 * 发送请求
	 */
	final void requestRepay()
	{
		showLoadingDialog(this);
		// The reply carries one row per currency code, and RepayListener picks the row at
		// selectedCurrency. A change of currency therefore only needs this call again.
		JyRequestSender.sendCreditQuery("Z", AppContext.getAccountCode(2), AppContext.getAccountKey(2),
				AppContext.getBranchId(), AppContext.getSessionKey(),
				"0", listener,
				"rzrq_zjhk", 2);
	}

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_zjhk;
	}

	@Override
	protected final void initView()
	{
		super.initView();
		toggleButton.setText("直接还款");

		if (titleRightButton != null)
		{
			titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
		}
	}


	@Override
	protected final void loadData()
	{
		super.loadData();
		
		thirdActionButton.setSelected(true);

		// 发送请求
		requestRepay();
		
		scrollView = (ScrollView) findViewById(R.id.zjhk_scroll);
		
		// This local listener shadows the field listener, which is the query callback. It serves
		// the confirm button, the available field and the currency button.
		RepayClickListener listener = new RepayClickListener(this);

		confirmButton = (Button) findViewById(R.id.zjhk_confirm);
		confirmButton.setOnClickListener(listener);
		confirmButton.setTextColor(Color.BLACK);

		// 直接还款金额
		amountInput = (EditText) findViewById(R.id.zjhk_amount);

		// 需还款额
		repayInput = (EditText) findViewById(R.id.zjhk_repay);
		
		// 可用金额
		availableInput = (EditText) findViewById(R.id.zjhk_available);
		// Tapping the available amount copies it into the amount field.
		availableInput.setOnClickListener(listener);
		
		amountInput.setOnFocusChangeListener(new EditTextViewFocusListener(this, scrollView, availableInput));
		
		amountInput.setOnEditorActionListener(new RepayEditorActionListener(this));
		
		// Limits the amount to two decimal places.
		amountInput.addTextChangedListener(new com.fennovik.android.phone.utils.DecimalTextWatcher(2));

		currencyButton = (Button) findViewById(R.id.zjhk_currency);
		currencyButton.setOnClickListener(listener);
	}

	@Override
	protected final void requireLogin()
	{
		return;
	}

	// ************************************************************************
	// 功能重写区
	// ************************************************************************

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the figures but not amountInput; they stay blank until a query reply fills them.
		if (null != availableInput) {
			availableInput.setText("");
		}
		if (null != repayInput) {
			repayInput.setText("");
		}
		
		initView();
	}

	/**
	 * 确认退出融资融券
	 */
	@Override
	protected final void confirmExit()
	{
		// The prompt's "确定" goes to RepayExitListener; "取消" has no listener and only closes it.
		AdviserUtil.prepareExit();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出融资融券吗？", "确定",
				"取消", new RepayExitListener(this), null);
	}

	/** The repayment form's figures: what the financing debt asks and the cash at hand, per currency. */
	static final class RepayListener extends RequestCallback<MyJY_RZRQ_ZJHKActivity>
	{
		RepayListener(Activity activity, MyJY_RZRQ_ZJHKActivity owner)
		{
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl)
		{
			// A refused reply leaves queryResult and the fields unchanged.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl))
			{
				return;
			}
			owner.queryResult = (CreditAssetsMsg) ptl;
			owner.currencyCodes = owner.queryResult.currencyCodes;
			// Each figure comes from the row at selectedCurrency. Worked: codes {"0","1"} with
			// selectedCurrency 1 show debts[1], balances[1] and 港币.
			owner.repayInput.setText(owner.queryResult.debts[owner.selectedCurrency]);
			owner.availableInput.setText(owner.queryResult.balances[owner.selectedCurrency]);
			owner.currencyButton.setText(getCurrencyName(owner.currencyCodes[owner.selectedCurrency]));
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg)
		{
			owner.dismissLoading();
		}
	}

	/** The repayment's reply: the form is cleared and its figures asked again. */
	static final class RepayCallback extends RequestCallback<MyJY_RZRQ_ZJHKActivity>
	{
		RepayCallback(Activity activity, MyJY_RZRQ_ZJHKActivity owner)
		{
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl)
		{
			if (JY_RZRQ_LoginActivity.refused(owner, ptl))
			{
				return;
			}
			// Shows the notice, blanks the form, then queries again so the debt and available
			// figures reflect the repayment.
			DialogUtil.showConfirm(owner, "交易提示", "还款已提交", "确定", null, null, null);
			resetInputs(owner);
			owner.requestRepay();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg)
		{
			owner.dismissLoading();
		}
	}

	/** The repay button asks to confirm; the cash field fills the amount; the currency button opens the currencies. */
	static final class RepayClickListener implements View.OnClickListener
	{
		private final MyJY_RZRQ_ZJHKActivity activity;

		RepayClickListener(MyJY_RZRQ_ZJHKActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			AdviserUtil.onUserAction();
			if (v == activity.confirmButton)
			{
				// Confirm refuses an amount that NumberUtils.toFloat reads as zero or less.
				if (NumberUtils.toFloat(activity.amountInput.getText().toString()) <= 0)
				{
					DialogUtil.showConfirm(activity, "交易提示", "请输入还款金额", "确定", null, null, null);
				}
				else
				{
					showRepayConfirmDialog(activity);
				}
			}
			else if (v == activity.availableInput)
			{
				// The whole available figure becomes the amount.
				activity.amountInput.setText(activity.availableInput.getText());
			}
			else if (activity.queryResult != null)
			{
				showCurrencyDialog(activity);
			}
		}
	}

	static final class CurrencyChoiceListener implements DialogInterface.OnClickListener
	{
		private final MyJY_RZRQ_ZJHKActivity activity;

		CurrencyChoiceListener(MyJY_RZRQ_ZJHKActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is a position in currencyCodes. The query is sent again so the fields show the
			// new currency's row.
			activity.selectedCurrency = which;
			dialog.dismiss();
			activity.requestRepay();
		}
	}

	static final class RepayConfirmListener implements DialogInterface.OnClickListener
	{
		private final MyJY_RZRQ_ZJHKActivity activity;

		RepayConfirmListener(MyJY_RZRQ_ZJHKActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Only the positive button sends the repayment.
			sendRepayRequest(activity);
		}
	}

	static final class RepayCancelListener implements DialogInterface.OnClickListener
	{
		RepayCancelListener(MyJY_RZRQ_ZJHKActivity activity)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	/** "Done" on the amount keyboard asks to confirm the repayment. */
	static final class RepayEditorActionListener implements TextView.OnEditorActionListener
	{
		private final MyJY_RZRQ_ZJHKActivity activity;

		RepayEditorActionListener(MyJY_RZRQ_ZJHKActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Any editor action, whatever its actionId, only hides the keyboard; returning false
			// lets the default handling go on.
			activity.hideKeyboard(activity.amountInput);
			return false;
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RepayExitListener implements DialogInterface.OnClickListener
	{
		private final MyJY_RZRQ_ZJHKActivity activity;

		RepayExitListener(MyJY_RZRQ_ZJHKActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Logs out of the session before closing the screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
