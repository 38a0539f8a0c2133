/*
 * Moves funds between the user's own fund accounts. queryAccounts sends a fund query, and its
 * reply in ZjhzQueryListener is filtered by fillAccounts into parallel arrays and shown by
 * showAccounts. The out-account and in-account dialogs set outIndex and inIndex, which index those
 * arrays. The confirm button opens showConfirmDialog, whose positive button calls sendTransfer;
 * that reply shows a result and calls requeryAndClear, which queries again and empties the amount
 * and remark fields. All listeners are static nested classes that keep a reference to the activity
 * and read or write its fields directly, so the dialogs and the transfer always use the arrays
 * from the latest successful query.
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

import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.AccountListMsg;
import com.fennovik.common.app.session.AppContext;

import custom.android.dialog.DialogHelper;
import custom.android.widget.Toaster;

/**
 * 资金划转
 */
public class MyJY_DKHDYH_ZJHZActivity extends JYDKHDYHBaseActivity {
	private Button confirmButton;
	LinearLayout rootLayout;
	EditText outAccountText;
	EditText inAccountText;
	Button outAccountButton;
	Button inAccountButton;
	EditText amountEdit;
	EditText remarkEdit;
	/**
	 * Currency code of the current out account, set by showAccounts and sent as the transfer's
	 * currency argument.
	 */
	String selectedCode;
	/**
	 * These six arrays run in parallel: position k in each describes the same account.
	 * fillAccounts replaces them all together.
	 */
	String[] flags;
	String[] currencyCodes;
	String[] accountIds;
	String[] accountNames;
	String[] accountTypes;
	String[] accountStatuses;
	/**
	 * The last successful query reply. ZjhzTextWatcher treats null as "no accounts loaded yet".
	 */
	AccountListMsg accountInfo;
	/**
	 * Positions into the filtered arrays, not into the raw reply. The defaults 0 and 1 pick the
	 * first kept account as source and the second as target.
	 */
	int outIndex = 0;
	int inIndex = 1;
	/**
	 * Set by the query reply when more than one usable account remains. Until then the in-account
	 * dialog shows a message instead of a list.
	 */
	boolean hasInAccounts;
	/**
	 * Set once the remark field holds text, and decides whether sendTransfer sends that text or an
	 * empty string.
	 */
	boolean remarkFilled;
	String message2;
	/**
	 * Filled from a resource string by showConfirmDialog and reused by the transfer reply's
	 * success dialog, so that text depends on the confirmation having been built first.
	 */
	String message = "";

	private ZjhzClickListener clickListener = new ZjhzClickListener(this);

	private ZjhzQueryListener queryCallback = new ZjhzQueryListener(this, this);
	ZjhzTransferListener transferCallback = new ZjhzTransferListener(this, this);
	boolean requested = false;

	public MyJY_DKHDYH_ZJHZActivity() {
		super();
		currentIndex = 1217;
	}

	/**
	 * Returns the display name for code "0", "1" or "2"; any other code gives "". codes[index]
	 * must be non-null because equals is called on it.
	 */
	static String currencyName(String[] codes, int index) {
		String name = "";
		if (codes[index].equals("0")) {
			name = "\u4eba\u6c11\u5e01";
		} else if (codes[index].equals("1")) {
			name = "\u6e2f\u5e01";
		} else if (codes[index].equals("2")) {
			name = "\u7f8e\u5143";
		}
		return name;
	}

	/**
	 * The list is checked at outIndex. A tap applies the choice at once through
	 * ZjhzOutAccountChoiceListener, and the negative button only closes the dialog.
	 */
	static void showOutAccountDialog(MyJY_DKHDYH_ZJHZActivity activity) {
		new AlertDialog.Builder(activity).setTitle("\u8f6c\u51fa\u8d26\u6237\u9009\u62e9")
				.setSingleChoiceItems(activity.accountNames, activity.outIndex,
						new ZjhzOutAccountChoiceListener(activity))
				.setNegativeButton("\u786e\u5b9a", new ZjhzOutAccountConfirmListener(activity, (byte) 0)).create()
				.show();
	}

	/**
	 * Without a second usable account there is nothing to choose as target, so a resource message
	 * is shown in place of the list.
	 */
	static void showInAccountDialog(MyJY_DKHDYH_ZJHZActivity activity) {
		if (!activity.hasInAccounts) {
			DialogHelper.showMessage(activity, ResourceHelper.getString(2131296478));
		} else {
			new AlertDialog.Builder(activity).setTitle("\u8f6c\u5165\u8d26\u6237\u9009\u62e9")
					.setSingleChoiceItems(activity.accountNames, activity.inIndex,
							new ZjhzInAccountChoiceListener(activity))
					.setNegativeButton("\u786e\u5b9a", null).create().show();
		}
	}

	// Keeps only the entries whose flag is "0".
	static void fillAccounts(MyJY_DKHDYH_ZJHZActivity activity, AccountListMsg msg) {
		// Two passes: the first counts the kept entries so every array gets exactly that size, and
		// the second copies them in order. For example, flags {"0","1","0"} give count 2, and raw
		// entries 0 and 2 become positions 0 and 1. outIndex and inIndex are left as they are, and
		// showAccounts and showConfirmDialog check lengths before using them.
		int index = 0;
		int count = 0;
		for (int i = 0; i < msg.count.shortValue(); i++) {
			if (msg.flags[i].equals("0")) {
				count++;
			}
		}
		activity.currencyCodes = new String[count];
		activity.accountNames = new String[count];
		activity.accountIds = new String[count];
		activity.accountTypes = new String[count];
		activity.flags = new String[count];
		activity.accountStatuses = new String[count];
		for (int i = 0; i < msg.count.shortValue(); i++) {
			if (msg.flags[i].equals("0")) {
				activity.currencyCodes[index] = msg.currencyCodes[i];
				activity.accountNames[index] = msg.accountNames[i];
				activity.accountIds[index] = msg.accountIds[i];
				activity.accountTypes[index] = msg.accountTypes[i];
				activity.flags[index] = msg.flags[i];
				activity.accountStatuses[index] = msg.accountStatuses[i];
				index++;
			}
		}
	}

	/**
	 * Reads the filtered currencyCodes, using outIndex and inIndex. It is true only when both
	 * entries exist and have currency code "0", and the filtered arrays must already be set.
	 */
	static boolean bothAccountsRmb(MyJY_DKHDYH_ZJHZActivity activity) {
		// The length test comes first so that && stops before an index past the end is read. For
		// example, with one account and inIndex 1, 1 > 1 fails and the result is false.
		return activity.currencyCodes.length > Math.max(activity.outIndex, activity.inIndex)
				&& activity.currencyCodes[activity.outIndex].equals("0")
				&& activity.currencyCodes[activity.inIndex].equals("0");
	}

	static void showConfirmDialog(MyJY_DKHDYH_ZJHZActivity activity) {
		// No reply yet (null names), or an index past the end after a smaller requery, stops here
		// with a message and no dialog. With two accounts and inIndex 1, the test 2 <= 1 is false,
		// so the dialog opens.
		if (activity.accountNames == null
				|| activity.accountNames.length <= Math.max(activity.outIndex, activity.inIndex)) {
			DialogHelper.showMessage(activity, ResourceHelper.getString(2131296478));
			return;
		}
		activity.message = ResourceHelper.getString(2131296377);
		new AlertDialog.Builder(activity).setTitle(activity.message + "\u786e\u8ba4")
				.setMessage("\u8f6c\u51fa\u8d26\u6237\uff1a" + activity.accountNames[activity.outIndex]
						+ "\n\u8f6c\u5165\u8d26\u6237\uff1a" + activity.accountNames[activity.inIndex]
						+ "\n\u8f6c\u51fa\u91d1\u989d\uff1a" + activity.amountEdit.getText().toString()
						+ "\u5143\n\u60a8\u786e\u5b9a" + activity.message + "?")
				.setPositiveButton("\u786e\u5b9a", new ZjhzConfirmListener(activity))
				.setNegativeButton("\u53d6\u6d88", new ZjhzCancelListener(activity)).create().show();
	}

	/**
	 * Sends a fresh account query and empties the amount and remark for the next entry. Clearing
	 * the remark does not reset remarkFilled.
	 */
	static void requeryAndClear(MyJY_DKHDYH_ZJHZActivity activity) {
		activity.queryAccounts();
		activity.amountEdit.setText("");
		activity.remarkEdit.setText("");
	}

	/**
	 * The account ids are read at the current indexes when the user confirms, so a later list
	 * change does not affect a transfer already sent. TradeSession.touch runs just before the
	 * request, and the reply goes to transferCallback.
	 */
	static void sendTransfer(MyJY_DKHDYH_ZJHZActivity activity) {
		showLoadingDialog(activity);
		String accountId = AppContext.getAccountId(1);
		String outAccount = activity.accountIds[activity.outIndex];
		String remark = activity.remarkFilled ? activity.remarkEdit.getText().toString() : "";
		String inAccount = activity.accountIds[activity.inIndex];
		String selectedCode = activity.selectedCode;
		String amount = activity.amountEdit.getText().toString();
		String tradePassword = AppContext.getTradePassword();
		TradeSession.touch();
		JyRequestSender.transferBetweenAccounts(accountId, outAccount, remark, inAccount, selectedCode, amount, "",
				tradePassword, "Z", AppContext.getBranchCode(1), activity.transferCallback, "jy_dzhzjhz");
	}

	static boolean markHasInAccounts(MyJY_DKHDYH_ZJHZActivity activity) {
		activity.hasInAccounts = true;
		return true;
	}

	static boolean markRemarkFilled(MyJY_DKHDYH_ZJHZActivity activity) {
		activity.remarkFilled = true;
		return true;
	}

	/**
	 * Sets the base screen's title and disables its toggle button. The right title button may be
	 * absent, hence the null check.
	 */
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u8d44\u91d1\u8c03\u62e8");
		toggleButton.setEnabled(false);
		title = "\u8d44\u91d1\u8c03\u62e8";
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(2131296388));
		}
	}

	/**
	 * super.loadData runs first so the base views used below exist. The account query is started
	 * before this screen's views are looked up.
	 */
	@Override
	protected final void loadData() {

		super.loadData();

		if (AppConfig.tradeModeLocal == 0) {
			seventhButton.setSelected(true);
		}

		queryAccounts();
		
		outAccountText = (EditText) findViewById(2131493325);
		inAccountText = (EditText) findViewById(2131493326);
		
		outAccountButton = (Button) findViewById(2131493323);
		outAccountButton.setOnClickListener(clickListener);
		// Watchers on the account buttons fire when showAccounts sets their text, so remark
		// visibility is recomputed after every account change.
		outAccountButton.addTextChangedListener(new ZjhzTextWatcher(this, (byte) 0));
		outAccountButton.setTextColor(Color.BLACK);
		
		inAccountButton = (Button) findViewById(2131493324);
		inAccountButton.setOnClickListener(clickListener);
		inAccountButton.addTextChangedListener(new ZjhzTextWatcher(this, (byte) 0));
		inAccountButton.setTextColor(Color.BLACK);

		rootLayout = (LinearLayout) findViewById(2131493319);

		outAccountText = (EditText) findViewById(2131493325);
		inAccountText = (EditText) findViewById(2131493326);

		amountEdit = (EditText) findViewById(2131493329);
		amountEdit.addTextChangedListener(new DecimalTextWatcher(2));

		remarkEdit = (EditText) findViewById(2131493328);
		// Typing in the remark both recomputes visibility and sets remarkFilled once text is
		// present.
		remarkEdit.addTextChangedListener(new ZjhzTextWatcher(this, (byte) 0));
		// The remark starts hidden and is shown by ZjhzTextWatcher only when both selected
		// accounts have currency code "0".
		remarkEdit.setVisibility(View.GONE);

		confirmButton = (Button) findViewById(2131493062);
		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * Used both on load and after a transfer. The loading indicator is dismissed in
	 * queryCallback's onShowStatus.
	 */
	final void queryAccounts() {
		showLoadingDialog(this);
		
		JyRequestSender.queryFunds(
				"Z",
				AppContext.getAccountId(1),
				AppContext.getBranchCode(1),
				AppContext.getTradePassword(),
				AppContext.getSessionId(), queryCallback,
				"jy_dzhzjcx");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903174;
	}

	/** The fund accounts reply: the usable accounts fill both account lists. */
	static final class ZjhzQueryListener extends RequestCallback<MyJY_DKHDYH_ZJHZActivity> {
		ZjhzQueryListener(Activity activity, MyJY_DKHDYH_ZJHZActivity owner) {
			super(activity, owner);
		}

		/**
		 * On a server error the message is toasted and the previous arrays and indexes stay as
		 * they were.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			owner.accountInfo = (AccountListMsg) ptl;
			fillAccounts(owner, owner.accountInfo);
			// A single usable account leaves no distinct target, so hasInAccounts stays as it was.
			if (owner.accountNames.length > 1) {
				markHasInAccounts(owner);
			}
			// Setting the button texts triggers ZjhzTextWatcher, which updates remark visibility
			// for the new list.
			owner.showAccounts();
		}

		/**
		 * Dismisses the loading indicator for any status value.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The allocation reply: success is told, the accounts read again and the form cleared. */
	static final class ZjhzTransferListener extends RequestCallback<MyJY_DKHDYH_ZJHZActivity> {
		ZjhzTransferListener(Activity activity, MyJY_DKHDYH_ZJHZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The title prefix comes from message, set when the confirmation dialog was built.
			new AlertDialog.Builder(owner).setTitle("提示").setMessage(owner.message + "成功")
					.setPositiveButton("确定", null).create().show();
			requeryAndClear(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The account buttons open their lists, the confirm button the confirmation. */
	static final class ZjhzClickListener implements View.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzClickListener(MyJY_DKHDYH_ZJHZActivity activity) {
			this.activity = activity;
		}

		/**
		 * Compares identity with the stored view fields, so only these three views react; any
		 * other view does nothing.
		 */
		@Override
		public void onClick(View v) {
			if (v == activity.outAccountButton) {
				showOutAccountDialog(activity);
			} else if (v == activity.inAccountButton) {
				showInAccountDialog(activity);
			} else if (v == activity.confirmButton) {
				showConfirmDialog(activity);
			}
		}
	}

	/** The remark row shows for two RMB accounts; a remark typed is sent with the allocation. */
	static final class ZjhzTextWatcher implements TextWatcher {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzTextWatcher(MyJY_DKHDYH_ZJHZActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Without a reply, currencyCodes is still null and bothAccountsRmb would fail on it,
			// so visibility is left alone.
			if (activity.accountInfo != null) {
				activity.remarkEdit.setVisibility(bothAccountsRmb(activity) ? View.VISIBLE : View.GONE);
			}
			if (activity.remarkEdit != null && activity.remarkEdit.getText().length() > 0) {
				markRemarkFilled(activity);
			}
		}
	}

	/** The chosen accounts and their currencies on the buttons and fields. */
	final void showAccounts() {
		// Each side is updated only when its index fits the array. With one account the out side
		// is shown, and the in button keeps its previous text. selectedCode follows only the out
		// account.
		if (accountNames.length > outIndex) {
			outAccountButton.setText(accountNames[outIndex]);
			outAccountText.setText(currencyName(currencyCodes, outIndex));
			selectedCode = currencyCodes[outIndex];
		}
		if (accountNames.length > inIndex) {
			inAccountButton.setText(accountNames[inIndex]);
			inAccountText.setText(currencyName(currencyCodes, inIndex));
		}
	}

	static final class ZjhzOutAccountChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzOutAccountChoiceListener(MyJY_DKHDYH_ZJHZActivity activity) {
			this.activity = activity;
		}

		/**
		 * The choice applies on the tap itself, then the dialog closes.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.outIndex = which;
			activity.showAccounts();
			dialog.dismiss();
		}
	}

	static final class ZjhzOutAccountConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzOutAccountConfirmListener(MyJY_DKHDYH_ZJHZActivity activity, byte unused) {
			this.activity = activity;
		}

		/**
		 * Only closes the dialog; the selection was already applied by the choice listener.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class ZjhzInAccountChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzInAccountChoiceListener(MyJY_DKHDYH_ZJHZActivity activity) {
			this.activity = activity;
		}

		/**
		 * Same as the out-side choice, but for inIndex. showAccounts then refreshes both sides.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.inIndex = which;
			activity.showAccounts();
			dialog.dismiss();
		}
	}

	static final class ZjhzConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzConfirmListener(MyJY_DKHDYH_ZJHZActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs the transfer with the indexes and text current at this moment.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendTransfer(activity);
		}
	}

	static final class ZjhzCancelListener implements DialogInterface.OnClickListener {
		private final MyJY_DKHDYH_ZJHZActivity activity;

		ZjhzCancelListener(MyJY_DKHDYH_ZJHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
