/*
 * Gathers the funds held in a client's non-main fund accounts into the main account. loadData
 * binds the views and calls queryAccounts. GatherQueryCallback then picks the main account and its
 * currency from the reply, sums the other accounts' available funds into balance and shows the
 * result. The confirm button opens a confirmation dialog, and its positive button sends the gather
 * request. GatherTransferCallback toasts the result, clears the amount and queries again so the
 * shown balance is refreshed. The query callback writes accountNo, currencyCode, currencyName and
 * balance, and the dialog and the request read them.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeRequestHelper;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.base.util.StringUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundAccountQueryMsg;

import custom.android.widget.Toaster;

public class JY_DKHDYH_ZJGJActivity extends JYDKHDYHBaseActivity {
	private GatherQueryCallback queryCallback = new GatherQueryCallback(this, this);
	private GatherClickListener gatherClickListener = new GatherClickListener(this);
	GatherTransferCallback transferCallback = new GatherTransferCallback(this, this);
	LinearLayout layoutContainer;
	private Button confirmButton;
	private ScrollView scrollContainer;
	int selectedIndex;
	Button accountButton;
	EditText currencyView,balanceView,amountInput;
	/**
	 * balance stays null until the first successful query reply; showGatherConfirmDialog uses that
	 * to decide whether to open at all.
	 */
	String currencyName, currencyCode, accountNo, balance;
	/**
	 * Set by markAmountEntered and never set back to false in this class, so once true, later
	 * requests send whatever the amount field holds.
	 */
	boolean amountEntered;

	public JY_DKHDYH_ZJGJActivity() {
		currentIndex = 1216;
	}

	/** 返回主账户（标志为"1"）的显示账号，并记下其序号 */
	static String findMainAccount(JY_DKHDYH_ZJGJActivity activity, FundAccountQueryMsg msg) {
		// Loops over every record. If several carry main flag "1", the last one wins for both the
		// returned account and selectedIndex. With none, the result is the empty string and
		// selectedIndex keeps its old value.
		short count = msg.recordCount;
		String[] mainFlags = msg.mainFlags;
		String[] accountNos = msg.accountNos;
		String[] accountAliases = msg.accountAliases;
		String account = "";
		for (int i = 0; i < count; i++) {
			if (mainFlags[i].equals("1")) {
				// The alias is preferred when present: number "A1" with alias "Main" shows "Main",
				// and with an empty alias shows "A1".
				account = StringUtil.isEmpty(accountAliases[i]) ? accountNos[i] : accountAliases[i];
				activity.selectedIndex = i;
			}
		}
		return account;
	}

	/** 返回主账户的币种名称，并记下币种代码 */
	static String findMainCurrency(JY_DKHDYH_ZJGJActivity activity, FundAccountQueryMsg msg) {
		short count = msg.recordCount;
		String[] currencyCodes = msg.currencyCodes;
		String[] mainFlags = msg.mainFlags;
		String name = "";
		// Same main-flag rule as findMainAccount. Codes other than "0", "1" and "2" give an empty
		// name and leave currencyCode at its previous value.
		for (int i = 0; i < count; i++) {
			if (mainFlags[i].equals("1")) {
				if (currencyCodes[i].equals("0")) {
					name = "人民币";
					activity.currencyCode = "0";
				} else if (currencyCodes[i].equals("1")) {
					name = "港币";
					activity.currencyCode = "1";
				} else if (currencyCodes[i].equals("2")) {
					name = "美元";
					activity.currencyCode = "2";
				}
			}
		}
		return name;
	}

	static void showGatherConfirmDialog(JY_DKHDYH_ZJGJActivity activity) {
		// Nothing is shown until the account query has set balance. An empty balance is shown as 0.00.
		if (activity.balance == null) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("资金归集确认")
				.setMessage(new StringBuilder("归集账号：").append(activity.accountNo)
						.append("\n归集币种：").append(activity.currencyName)
						.append("\n可转金额：").append(activity.balance.equals("") ? "0.00" : activity.balance)
						.append("元\n您确定要资金归集吗?").toString())
				.setPositiveButton("确定", new GatherConfirmListener(activity))
				.setNegativeButton("取消", new GatherCancelListener(activity))
				.create().show();
	}

	/**
	 * Runs after a successful gather so the next gather starts from an empty amount.
	 */
	static void clearAmountInput(JY_DKHDYH_ZJGJActivity activity) {
		activity.amountInput.setText("");
	}

	static void sendGatherRequest(JY_DKHDYH_ZJGJActivity activity) {
		// The loading shown here is hidden by GatherTransferCallback.onShowStatus.
		activity.showLoading(activity);
		String userAccount = AppContext.getUserAccount(1);
		String accountNo = activity.accountNo;
		String currencyCode = activity.currencyCode;
		String branchCode = AppContext.getBranchCode();
		TradeRequestHelper.prepare();
		// The typed amount is sent only after markAmountEntered has run (the confirm button runs it
		// when an amount is typed); until then an empty string goes out. The reply goes to
		// transferCallback.
		JyRequestSender.gatherFunds(userAccount, accountNo, currencyCode, branchCode,
				activity.amountEntered ? activity.amountInput.getText().toString() : "", "Z",
				AppContext.getFundAccount(1), activity.transferCallback, "jy_zjgj");
	}

	/**
	 * Always returns true; the caller here ignores the result.
	 */
	static boolean markAmountEntered(JY_DKHDYH_ZJGJActivity activity) {
		activity.amountEntered = true;
		return true;
	}

	/**
	 * Must run after a query reply has set accountNo, currencyName and balance, because balance is
	 * dereferenced here.
	 */
	static void showAccountInfo(JY_DKHDYH_ZJGJActivity activity) {
		activity.accountButton.setText(activity.accountNo);
		activity.currencyView.setText(activity.currencyName);
		activity.balanceView.setText(new StringBuilder()
				.append(activity.balance.equals("") ? "0.00" : activity.balance).append("\t元").toString());
	}

	@Override
    protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_zjgj;
	}

	@Override
	protected final void initView() {
		super.initView();
		/* 标题栏的修改 */
		toggleButton.setText("资金归集 ▼");
		title = "资金归集";
		// When the title menu flag is "0", the plain title replaces the text with the arrow.
		if (ResourceUtil.getString(R.string.title_menu_flag).equals("0")) {
			toggleButton.setText(title);
		}
		if (titleRightButton != null)
			titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		/* 设置选中的功能 */
		if (AppConfig.menuStyle == 0) {
			layoutQuotes.setSelected(true);
		}
		accountButton = (Button) findViewById(R.id.btn_gather_account);
		amountInput = (EditText) findViewById(R.id.et_gather_amount);
		layoutContainer = (LinearLayout) findViewById(R.id.ll_gather_container);
		currencyView = (EditText) findViewById(R.id.et_gather_currency);
		balanceView = (EditText) findViewById(R.id.et_gather_balance);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(gatherClickListener);
		scrollContainer = (ScrollView) findViewById(R.id.sv_content);
		amountInput.setOnFocusChangeListener(new EditTextViewFocusListener(this, scrollContainer, amountInput));
		// The query starts only after the views and listeners are in place, because its reply
		// writes to accountButton and the two EditTexts.
		queryAccounts();
	}

	final void queryAccounts() {
		showLoading(this);
		JyRequestSender.queryFunds("Z", AppContext.getUserAccount(1), AppContext.getFundAccount(1),
				AppContext.getBranchCode(), AppContext.getSessionId(), queryCallback, "jy_dzhzjcx");
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	static final class GatherQueryCallback extends RequestCallback<JY_DKHDYH_ZJGJActivity> {
		GatherQueryCallback(Activity activity, JY_DKHDYH_ZJGJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a non-zero server error code the server's message is shown and the fields from
			// the previous reply stay unchanged.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			FundAccountQueryMsg p = (FundAccountQueryMsg) ptl;
			owner.accountNo = findMainAccount(owner, p);
			owner.currencyName = findMainCurrency(owner, p);
			// Example: availables 500.00 (main), 120.50 and 79.50 give others 200.0, stored as
			// "200.00". The main account's own funds are never counted.
			double others = 0;
			for (int i = 0; i < p.recordCount; i++) {
				others += "1".equals(p.mainFlags[i]) ? 0 : p.availables[i];
			}
			owner.balance = String.format("%.2f", others);
			showAccountInfo(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Hides the loading started by queryAccounts.
			owner.dismissLoading();
		}
	}

	static final class GatherTransferCallback extends RequestCallback<JY_DKHDYH_ZJGJActivity> {
		GatherTransferCallback(Activity activity, JY_DKHDYH_ZJGJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// On success the amount is cleared and the accounts are queried again, so the fields
			// and the next dialog show the new transferable amount.
			Toaster.show(owner, "资金归集成功");
			clearAmountInput(owner);
			owner.queryAccounts();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class GatherClickListener implements View.OnClickListener {
		private final JY_DKHDYH_ZJGJActivity activity;

		GatherClickListener(JY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only a non-empty amount switches sendGatherRequest to sending the typed value.
			if (activity.amountInput.length() > 0) {
				markAmountEntered(activity);
			}
			showGatherConfirmDialog(activity);
		}
	}

	static final class GatherConfirmListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZJGJActivity activity;

		GatherConfirmListener(JY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendGatherRequest(activity);
		}
	}

	static final class GatherCancelListener implements DialogInterface.OnClickListener {
		private final JY_DKHDYH_ZJGJActivity activity;

		GatherCancelListener(JY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
