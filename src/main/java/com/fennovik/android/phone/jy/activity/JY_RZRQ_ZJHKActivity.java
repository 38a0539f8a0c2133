/*
 * Runs the cash repayment form for a margin account. loadData binds the views and starts a fund
 * query. The query's reply, ZjhkStatusCallback, stores three parallel per-currency arrays (codes,
 * balances and debts) and fills the amount fields for the entry at selectedCurrency. The repay
 * button checks that the amount is above zero and asks for confirmation before sendRepayRequest
 * submits the repayment. ZjhkQueryCallback handles that reply: it clears the form and the stored
 * contract number, then queries the figures again. onResume reads a contract number and amount
 * kept in PrefsStore, switches the repay mode to index 1 and refills the fields.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TerminalInfo;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.android.phone.utils.MaxLengthWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.data.account.TradeAccountInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundQueryMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

/**
 * 直接还款
 */

public class JY_RZRQ_ZJHKActivity extends JYRZRQBaseActivity {
	// UI
	private Button queryButton;

	// 资金持仓查询结果
	FundQueryMsg fundInfo;

	private ScrollView scrollView;
	EditText priceEdit, totalEdit, repayAmountEdit, contractNoEdit;
	Button currencyButton, repayModeButton;
	LinearLayout contentLayout;
	/**
	 * Index into currencyCodes, availableAmounts and repayAmounts. All three come from the same
	 * fund reply, so one index picks matching entries. It is also the item checked in the currency
	 * dialog.
	 */
	int selectedCurrency;
	/**
	 * Null until the first fund reply arrives, which is why onResume checks their lengths before
	 * indexing with selectedCurrency.
	 */
	String[] currencyCodes, availableAmounts, repayAmounts;

	private Button repayButton;
	TextView hintText;
	String confirmLabel;

	/**
	 * Amount read from "RZRQ_YHJE" in onResume. fillAmounts writes it back into the amount field
	 * whenever repay mode is not 0.
	 */
	public String savedAmount;
	/**
	 * Contract number that fillAmounts shows in mode 1. It is emptied by clearInputs(true) and by
	 * clearCachedParams.
	 */
	String contractNo;
	/**
	 * Last value taken from "JY_HYBH". onResume acts only when the stored value differs from it,
	 * so a repeated resume with the same number changes nothing.
	 */
	String lastContractNo;
	private boolean isRefreshing = false;

	// 当前还款方式
	int repayModeIndex = 0;
	// 还款方式选项
	String repayModes[] = ResourceUtils.getStringArray(R.array.dI);
	private int maxLength = 19;
	private String[][] tableData = new String[0][maxLength];
	
	/**
	 * Receives the reply to the repayment sent by sendRepayRequest. statusCallback below receives
	 * the reply to queryFundInfo.
	 */
	ZjhkQueryCallback queryCallback = new ZjhkQueryCallback(this, this);
	private ZjhkStatusCallback statusCallback = new ZjhkStatusCallback(this, this);
	
	/**
	 * Starts on the first currency with empty contract numbers, so the first onResume treats any
	 * stored contract number as new.
	 */
	public JY_RZRQ_ZJHKActivity() {
		selectedCurrency = 0;
		this.contractNo = "";
		this.lastContractNo = "";
		currentIndex = 1246;
	}

	/**
	 * Maps codes "0", "1" and "2" to their names. Any other code keeps the initial value, so "9"
	 * also yields "人民币". A null code throws at equals.
	 */
	private static String getCurrencyName(String currencyCode) {
		String name = "人民币";
		if (currencyCode.equals("0")) {
			name = "人民币";
		} else if (currencyCode.equals("1")) {
			name = "港币";
		} else if (currencyCode.equals("2")) {
			name = "美元";
		}
		return name;
	}

	// 清空输入框，clearContract 为 true 时同时清除合约编号及保存的数据
	private void clearInputs(boolean clearContract) {
		priceEdit.setText("");
		repayAmountEdit.setText("");
		totalEdit.setText("");
		if (clearContract) {
			contractNoEdit.setText("");
			contractNo = "";
			savedAmount = "";
			lastContractNo = "";
			// Emptying the stored keys keeps the next onResume from restoring the contract and
			// amount that were just repaid, because onResume skips empty values.
			PrefsStore.putString("RZRQ_YHJE", "");
			PrefsStore.putString("JY_HYBH", "");
		}
	}
	
	/**
	 * Writes requestedAmount into priceEdit and maxAmount into totalEdit. In mode 0, an empty
	 * amount field gets the smaller of availableAmount and maxAmount: for example, balance
	 * "800.00" and debt "1200.50" give "800.00". An amount already typed is kept. In any other
	 * mode, the amount field gets savedAmount and the contract field gets contractNo.
	 * Float.valueOf throws NumberFormatException on non-numeric text.
	 */
	private void fillAmounts(String availableAmount, String maxAmount, String requestedAmount) {
		priceEdit.setText(requestedAmount);
		totalEdit.setText(maxAmount);
		if (this.repayModeIndex == 0) {
			if (!StringUtils.isEmpty(availableAmount) && !StringUtils.isEmpty(maxAmount)) {
				float availableAmountValue = Float.valueOf(availableAmount);
				float maxAmountValue = Float.valueOf(maxAmount);
				// 还款金额为空
				if (StringUtils.isEmpty(repayAmountEdit.getText().toString().trim())) {
					repayAmountEdit.setText(availableAmountValue < maxAmountValue ? availableAmount : maxAmount);
				}
			}
		} else {
			repayAmountEdit.setText(savedAmount);
			contractNoEdit.setText(this.contractNo);
		}
	}
	
	/**
	 * Same mapping as getCurrencyName, applied to each code. An unrecognised code leaves its entry
	 * null instead of falling back.
	 */
	private static String[] toCurrencyNames(String[] currencyCodes) {
		String[] names = new String[currencyCodes.length];
		for (int i = 0; i < currencyCodes.length; i++) {
			if (currencyCodes[i].equals("0")) {
				names[i] = "人民币";
			} else if (currencyCodes[i].equals("1")) {
				names[i] = "港币";
			} else if (currencyCodes[i].equals("2")) {
				names[i] = "美元";
			}
		}
		return names;
	}

	/**
	 * Called only after fundInfo is set, which ZjhkClickListener checks. Choosing an item goes
	 * through CurrencyChoiceListener, which re-queries the figures.
	 */
	private void showCurrencyDialog() {
		new AlertDialog.Builder(this).setTitle("币种")
				.setSingleChoiceItems(toCurrencyNames(fundInfo.currencyTypes), selectedCurrency,
						new CurrencyChoiceListener(this))
				.setNegativeButton("确定", null).create().show();
	}

	/**
	 * The positive button leads to sendRepayRequest. Cancel only dismisses the dialog.
	 */
	private void showRepayConfirmDialog() {
		new AlertDialog.Builder(this).setTitle("还款确认")
				.setMessage("还款金额：" + repayAmountEdit.getText().toString() + "元\n您确定吗？")
				.setPositiveButton("确定", new RepayConfirmListener(this))
				.setNegativeButton("取消", new RepayCancelListener(this)).create().show();
	}

	private void showRepayModeDialog() {
		new AlertDialog.Builder(this).setTitle("还款方式")
				.setSingleChoiceItems(repayModes, repayModeIndex, new RepayModeChoiceListener(this))
				.setNegativeButton("确定", null).create().show();
	}

	/**
	 * Sends the credentials held for account type 2 together with the selected currency code and
	 * typed amount. Mode 1 sends type "6" with the contract field's text; any other mode sends "5"
	 * and an empty contract. currencyCodes must already hold a fund reply or the indexing fails.
	 * The reply goes to queryCallback.
	 */
	private void sendRepayRequest() {
		showProgress(this);
		String contract = contractNoEdit.getText().toString();
		String account = TradeAccountInfo.getAccount(2);
		String password = TradeAccountInfo.getPassword(2);
		String branchCode = TradeAccountInfo.getBranchCode();
		String sessionId = TradeAccountInfo.getSessionId();
		String currency = currencyCodes[selectedCurrency];
		String amount = repayAmountEdit.getText().toString();
		TerminalInfo.getInfo();
		TradeRequests.submitRepay("Z", account, password, branchCode, sessionId, "", currency, amount,
				repayModeIndex == 1 ? "6" : "5", repayModeIndex != 1 ? "" : contract, queryCallback,
				"rzrq_zjhk_qd", 2);
	}

	/**
	 * Shows progress and asks for the fund figures. statusCallback fills the form, and its
	 * onShowStatus dismisses the progress. It runs at load, after a currency change, from the
	 * query button and after each repayment.
	 */
	final void queryFundInfo() {
		showProgress(this);
		TradeRequests.queryRzrqFund("Z", TradeAccountInfo.getAccount(2), TradeAccountInfo.getPassword(2),
				TradeAccountInfo.getBranchCode(), TradeAccountInfo.getSessionId(), "0", statusCallback,
				"rzrq_zjhk", 2);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bU;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(R.string.fp);
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.L));
		}
	}
	
	@Override
	protected final void onTitleClick(View v) {
		// 重置保存的合约编号
		PrefsStore.putString("JY_HYBH", "");
		// With "JY_HYBH" emptied, the next onResume finds no contract number to restore.
		super.onTitleClick(v);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// 设置选中
		thirdActionButton.setSelected(true);
		// 资金持仓查询
		queryFundInfo();
		scrollView = (ScrollView) findViewById(R.id.sU);
		// 点击监听器
		ZjhkClickListener clickListener = new ZjhkClickListener(this);
		// 选择币种
		currencyButton = (Button) findViewById(R.id.bw);
		currencyButton.setOnClickListener(clickListener);
		currencyButton.setTextColor(Color.BLACK);
		// 还款金额
		repayAmountEdit = (EditText) findViewById(R.id.jN);
		hintText = (TextView) findViewById(R.id.su);
		priceEdit = (EditText) findViewById(R.id.jU);
		totalEdit = (EditText) findViewById(R.id.jR);
		// Tapping the maximum field copies its value into the repay amount field, through
		// ZjhkClickListener.
		totalEdit.setOnClickListener(clickListener);
		// 设置焦点监听器
		repayAmountEdit.setOnFocusChangeListener(new EditTextViewFocusListener(this, scrollView, totalEdit));
		repayAmountEdit.setOnEditorActionListener(new ZjhkEditorActionListener(this));
		contentLayout = (LinearLayout) findViewById(R.id.mb);
		// 合约编号
		contractNoEdit = (EditText) findViewById(R.id.jQ);
		// 还款按钮
		repayButton = (Button) findViewById(R.id.bq);
		repayButton.setOnClickListener(new RepayClickListener(this));
		// 还款方式
		repayModeButton = (Button) findViewById(R.id.ac);
		repayModeButton.setOnClickListener(clickListener);
		// 添加字符长度监听器
		repayAmountEdit.addTextChangedListener(new MaxLengthWatcher(2));
		queryButton = (Button) findViewById(R.id.aT);
		queryButton.setOnClickListener(clickListener);
		confirmLabel = ResourceUtils.getString(R.string.du);
		queryButton.setText(confirmLabel);
	}

	@Override
	protected final void requireLogin() {
		
	}
	
	/**
	 * Acts only when "JY_HYBH" holds a non-empty number that differs from lastContractNo. The
	 * fields are written at once only if an earlier number existed, using the amount saved before
	 * this read. The new amount is then read, the mode is forced to 1 and fillAmounts restores the
	 * amount and contract. Afterwards the base clearCachedParams is called instead of this class's
	 * override, which would blank the contractNo just set.
	 */
	@Override
	protected void onResume() {
		// 获取合约编号
		super.onResume();
		String savedContractNo = PrefsStore.getString("JY_HYBH");
		if (!StringUtils.isEmpty(savedContractNo) && !lastContractNo.equals(savedContractNo)) {
			if (!StringUtils.isEmpty(lastContractNo)) {
				// 本地的合约号
				contractNoEdit.setText(savedContractNo);
				// 还款金额
				repayAmountEdit.setText(savedAmount);
			}
			// 获取保存的还款金额
			savedAmount = PrefsStore.getString("RZRQ_YHJE");
			contractNo = savedContractNo;
			lastContractNo = savedContractNo;
			if (this.repayModeIndex != 1) {
				this.repayModeIndex = 1;
				repayModeButton.setText(repayModes[repayModeIndex]);
				contractNoEdit.setText(this.contractNo);
				if (availableAmounts != null && availableAmounts.length > selectedCurrency
						&& repayAmounts != null && repayAmounts.length > selectedCurrency) {
					// 更新最大可用金额、最大还款金额
					fillAmounts(availableAmounts[selectedCurrency], repayAmounts[selectedCurrency], availableAmounts[selectedCurrency]);
				}
			} else if (availableAmounts != null && availableAmounts.length > selectedCurrency
					&& repayAmounts != null && repayAmounts.length > selectedCurrency) {
				// Already in mode 1: fillAmounts restores savedAmount and contractNo alongside the
				// balance and debt.
				fillAmounts(this.savedAmount, repayAmounts[selectedCurrency], availableAmounts[selectedCurrency]);
			}
			// 清除缓存的数据
			super.clearCachedParams();
		}
		int currentMode = this.repayModeIndex;
	}
	
	@Override
	protected final void clearCachedParams() {
		// Beyond the base clearing, this blanks the contract number and its field, so
		// contractNoEdit must already be bound.
		super.clearCachedParams();
		// 清空合约号
		this.contractNo = "";
		contractNoEdit.setText(contractNo);
	}
	
	@Override
	protected final void confirmExit() {
        AdviserUtil.prepareExit();
		// Asks before leaving credit trading; the positive button is handled by
		// ExitConfirmListener.
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new ExitConfirmListener(this), null);
	}

	/** The cash repayment form's figures per currency: what may be repaid and the cash at hand. */
	static final class ZjhkStatusCallback extends RequestCallback<JY_RZRQ_ZJHKActivity> {
		ZjhkStatusCallback(Activity activity, JY_RZRQ_ZJHKActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Returns without touching the form when the login check refuses the reply.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			owner.fundInfo = (FundQueryMsg) ptl;
			owner.currencyCodes = owner.fundInfo.currencyTypes;
			owner.availableAmounts = owner.fundInfo.balances;
			owner.repayAmounts = owner.fundInfo.debts;
			// Assumes selectedCurrency is within the new arrays. For example, choosing index 2
			// needs a reply with at least three currencies.
			owner.currencyButton.setText(getCurrencyName(owner.currencyCodes[owner.selectedCurrency]));
			owner.fillAmounts(owner.availableAmounts[owner.selectedCurrency], owner.repayAmounts[owner.selectedCurrency],
					owner.availableAmounts[owner.selectedCurrency]);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the progress shown by queryFundInfo.
			owner.dismissLoading();
		}
	}

	/** The repayment's reply: the form is cleared and its figures asked again. */
	static final class ZjhkQueryCallback extends RequestCallback<JY_RZRQ_ZJHKActivity> {
		ZjhkQueryCallback(Activity activity, JY_RZRQ_ZJHKActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			DialogUtil.showConfirm(owner, "交易提示", "还款已提交", "确定", null, null, null);
			// Clearing with true also wipes the stored contract. The following query refreshes the
			// balance and debt after the repayment.
			owner.clearInputs(true);
			owner.queryFundInfo();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Currency, repay mode, the amount to repay (fills the repay amount) and the query button (asks the figures again). */
	static final class ZjhkClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZJHKActivity activity;

		ZjhkClickListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Any view other than the currency button, maximum field and mode button falls through
			// to a fresh fund query; in practice that is the query button.
			if (v == activity.currencyButton) {
				if (activity.fundInfo != null) {
					activity.showCurrencyDialog();
				}
			} else if (v == activity.totalEdit) {
				activity.repayAmountEdit.setText(activity.totalEdit.getText());
			} else if (v == activity.repayModeButton) {
				activity.showRepayModeDialog();
			} else {
				activity.queryFundInfo();
			}
		}
	}

	/** The repay button asks to confirm the amount entered. */
	static final class RepayClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZJHKActivity activity;

		RepayClickListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// An amount of zero or below shows a prompt instead of the confirmation.
			if (NumberUtils.toFloat(activity.repayAmountEdit.getText().toString()) <= 0) {
				DialogUtil.showConfirm(activity, "交易提示", "请输入还款金额", "确定", null, null, null);
			} else {
				activity.showRepayConfirmDialog();
			}
		}
	}

	static final class CurrencyChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHKActivity activity;

		CurrencyChoiceListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Re-queries instead of reusing the stored arrays. The typed amount is not cleared, so
			// in mode 0 fillAmounts keeps it.
			activity.selectedCurrency = which;
			dialog.dismiss();
			activity.queryFundInfo();
		}
	}

	static final class RepayModeChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHKActivity activity;

		RepayModeChoiceListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the index and button text change; the fields are refilled at the next fund
			// reply or onResume.
			activity.repayModeIndex = which;
			activity.repayModeButton.setText(activity.repayModes[which]);
			dialog.dismiss();
		}
	}

	static final class RepayConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHKActivity activity;

		RepayConfirmListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.sendRepayRequest();
		}
	}

	static final class RepayCancelListener implements DialogInterface.OnClickListener {
		RepayCancelListener(JY_RZRQ_ZJHKActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** "Done" on the amount keyboard closes it. */
	static final class ZjhkEditorActionListener implements TextView.OnEditorActionListener {
		private final JY_RZRQ_ZJHKActivity activity;

		ZjhkEditorActionListener(JY_RZRQ_ZJHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			activity.hideKeyboard(activity.repayAmountEdit);
			// Returning false lets the default editor action run as well.
			return false;
		}
	}
}
