/*
 * Collects the money held in the other fund accounts into the main one. loadData finds the views
 * and calls queryCollectionInfo. ZjgjQueryListener picks the account flagged as main, names its
 * currency, sums the available money of the other accounts into availableAmount and shows all
 * three. The confirm button opens a confirmation whose positive button calls submitCollect. A
 * successful collection reports the amount moved and queries the accounts again, so the figures on
 * screen are refreshed.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundAccountsResponse;
import com.fennovik.common.protocol.trade.FundTransferMsg;
import com.fennovik.common.app.session.AppContext;

import custom.android.widget.Toaster;

public class MyJY_DKHDYH_ZJGJActivity extends JYDKHDYHBaseActivity {
    public MyJY_DKHDYH_ZJGJActivity() {
        currentIndex = 1216;
    }

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_zjgj;
	}

	private ScrollView formScrollView;
	private Button confirmButton;
	private ZjgjQueryListener queryListener = new ZjgjQueryListener(this,this);
	ZjgjCollectListener collectListener = new ZjgjCollectListener(this, this);
	Button accountButton;
	EditText amountEdit;
	EditText currencyText;
	protected LinearLayout layout;
	EditText amountText;
	String accountNo;
	/**
	 * hasAmount starts false, and the shown code sets it only to true, in enableAmountInput. Once
	 * it is set, every later submit sends the amount field's text.
	 */
	boolean hasAmount;
	/**
	 * currency holds the display name from findMainCurrency. currencyCode holds the code "0", "1"
	 * or "2" that submitCollect sends.
	 */
	String currency;
	String currencyCode;
	/**
	 * This is the index of the main account's record, written by findMainAccount.
	 */
	int selectedIndex;
	String availableAmount;
	private ZjgjClickListener confirmListener = new ZjgjClickListener(this);

	/**
	 * This runs from loadData and again after each successful collection.
	 * ZjgjQueryListener.onShowStatus closes the loading indicator.
	 */
	final void queryCollectionInfo() {
		showLoading(MyJY_DKHDYH_ZJGJActivity.this);
		JyRequestSender.queryFundAccounts("Z",
			AppContext.getAccount(1),
			AppContext.getAccountType(1),
			AppContext.getPassword(),
			AppContext.getBranch(),
			queryListener, "jy_dzhzjcx");
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("资金归集");
		toggleButton.setEnabled(false);
		title = "资金归集";
        if(titleRightButton != null)
        {
        		titleRightButton.setText(ResUtils.getString(R.string.homepage));
        }
	}

	@Override
	protected final void loadData() {
		super.loadData();
		if(AppConfig.tabMode == 0)
		{
			sixthButton.setSelected(true);
		}
		accountButton = (Button) findViewById(R.id.zjzhButton);
		amountEdit = (EditText) findViewById(R.id.rzjeEdit);
		currencyText = (EditText) findViewById(R.id.jgEdit);
		layout = (LinearLayout) findViewById(R.id.zjgjLayout1);
		amountText = (EditText) findViewById(R.id.ljgjEdit);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(confirmListener);
		
		//软件盘
		formScrollView = (ScrollView) findViewById(R.id.zjgjScrollView);
		amountEdit.setOnFocusChangeListener(new EditTextViewFocusListener(MyJY_DKHDYH_ZJGJActivity.this, formScrollView, amountEdit));
		queryCollectionInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 返回标记为主账号的账号，并记下其位置
	static String findMainAccount(MyJY_DKHDYH_ZJGJActivity activity, FundAccountsResponse response) {
		short count = response.recordCount;
		String[] mainFlags = response.mainFlags;
		String[] accountNos = response.accountNos;
		String account = "";
		// Every record flagged "1" overwrites the result, so with several flagged records the last
		// one wins. With none, the method returns "" and selectedIndex keeps its old value. For
		// example, flags "0","1","0" give accountNos[1] and selectedIndex 1.
		for (int i = 0; i < count; i++) {
			if (mainFlags[i].equals("1")) {
				account = accountNos[i];
				activity.selectedIndex = i;
			}
		}
		return account;
	}

	// 返回主账号的币种名称，并记下币种代码
	static String findMainCurrency(MyJY_DKHDYH_ZJGJActivity activity, FundAccountsResponse response) {
		short count = response.recordCount;
		String[] currencyCodes = response.currencyCodes;
		String[] mainFlags = response.mainFlags;
		String name = "";
		// For each main record, the codes "0", "1" and "2" set the name and currencyCode. Any
		// other code leaves both as they were, so with no match the name is "" and currencyCode is
		// unchanged.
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

	static void showCollectConfirm(MyJY_DKHDYH_ZJGJActivity activity) {
		new AlertDialog.Builder(activity)
			.setTitle("资金归集确认")
			.setMessage("归集账号：" + activity.accountNo
					+ "\n归集币种：" + activity.currency
					+ (activity.amountEdit.length() > 0 ? "\n归集金额：" + activity.amountEdit.getText().toString() : "\n可转金额：" + activity.availableAmount)
					+ "元\n您确定资金归集?")
			.setPositiveButton("确定", new ZjgjConfirmListener(activity))
			.setNegativeButton("取消", new ZjgjCancelListener(activity))
			.create()
			.show();
	}

	static void submitCollect(MyJY_DKHDYH_ZJGJActivity activity) {
		activity.showLoading(activity);
		String account = AppContext.getAccount(1);
		String accountNo = activity.accountNo;
		String currencyCode = activity.currencyCode;
		String password = AppContext.getPassword();
		AppGlobals.prepareRequest();
		// The amount field's text is sent only when hasAmount is true; otherwise "" is sent.
		JyRequestSender.collectFunds(account, accountNo, currencyCode, password,
				activity.hasAmount ? activity.amountEdit.getText().toString() : "", "Z",
				AppContext.getAccountType(1), activity.collectListener, "jy_zjgj");
	}

	static boolean enableAmountInput(MyJY_DKHDYH_ZJGJActivity activity) {
		activity.hasAmount = true;
		return true;
	}

	static void showAccountInfo(MyJY_DKHDYH_ZJGJActivity activity) {
		activity.accountButton.setText(activity.accountNo + "(主)");
		activity.currencyText.setText(activity.currency);
		// availableAmount already holds two decimals, and an empty value is shown as "0.00".
		activity.amountText.setText((activity.availableAmount.equals("") ? "0.00" : activity.availableAmount) + "\t元");
	}

	/** The fund accounts reply: the main account, its currency and what the others hold to collect. */
	static final class ZjgjQueryListener extends RequestCallback<MyJY_DKHDYH_ZJGJActivity> {
		ZjgjQueryListener(Activity activity, MyJY_DKHDYH_ZJGJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			FundAccountsResponse p = (FundAccountsResponse) ptl;
			owner.accountNo = findMainAccount(owner, p);
			owner.currency = findMainCurrency(owner, p);
			// The main account's own money is left out of the total. With a main account of 500
			// and others of 120.5 and 30, others is 150.5 and availableAmount is "150.50".
			double others = 0;
			for (int i = 0; i < p.recordCount; i++) {
				others += "1".equals(p.mainFlags[i]) ? 0 : p.availables[i];
			}
			owner.availableAmount = String.format("%.2f", others);
			showAccountInfo(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The collection reply: success is told and the accounts are read again. */
	static final class ZjgjCollectListener extends RequestCallback<MyJY_DKHDYH_ZJGJActivity> {
		ZjgjCollectListener(Activity activity, MyJY_DKHDYH_ZJGJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			FundTransferMsg p = (FundTransferMsg) ptl;
			// The moved amount is shown with two decimals, so 80 appears as "80.00元". The query
			// that follows refreshes the accounts and the available total.
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("资金归集成功，归集金额：" + String.format("%.2f", p.moved) + "元")
					.setPositiveButton("确定", null).create().show();
			owner.queryCollectionInfo();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The confirm button asks for the collection's confirmation (of the amount typed, if any). */
	static final class ZjgjClickListener implements View.OnClickListener {
		private final MyJY_DKHDYH_ZJGJActivity activity;

		ZjgjClickListener(MyJY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.confirmButton) {
				// The flag is set only when something is typed. An empty field leaves hasAmount as
				// it was.
				if (activity.amountEdit.length() > 0) {
					enableAmountInput(activity);
				}
				showCollectConfirm(activity);
			}
		}
	}

	static final class ZjgjConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJGJActivity activity;

		ZjgjConfirmListener(MyJY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only this positive button sends the collection request.
			submitCollect(activity);
		}
	}

	static final class ZjgjCancelListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJGJActivity activity;

		ZjgjCancelListener(MyJY_DKHDYH_ZJGJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancelling only closes the dialog and sends nothing.
			dialog.dismiss();
		}
	}
}
