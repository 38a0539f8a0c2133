/*
 * A collateral-transfer form for a credit (融资融券) account. The user picks a holder, an optional
 * other holder and a direction, then types a six-character security code and a quantity. A full
 * code sends a look-up; its reply fills in the name and the available quantity and moves both
 * holder selections to the reply's market. Choosing a direction re-runs that look-up. Submit
 * checks the code and quantity, builds the transfer message, shows it for confirmation, and sends
 * it only on "确定". All of this state lives in package-private fields that the static helpers and
 * nested listeners read and write, so every index must stay valid for its holder array.
 */
package com.fennovik.android.phone.jy.activity;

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
import android.widget.TextView;

import com.fennovik.android.phone.AppInfo;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.OtherAccountContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.factory.JyMsgFactory;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CollateralTransferMsg;
import com.fennovik.core.cache.DataCache;

import custom.android.widget.Toaster;

public class MyJY_RZRQ_DBHZActivity extends JYBaseActivity {
	/**
	 * 担保品划转
	 */
	{
		// Set in an instance initializer, so the value is in place once construction ends and
		// before any lifecycle callback runs.
		currentIndex = 1249;
	}

	private Button submitButton;

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903184;
	}

	@Override
	protected final void initView() {
		super.initView();

		this.toggleButton.setText("担保品划转");
		// 右侧按钮
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil
					.getString(2131296388));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// The holder button starts on entry 0 of AppContext.getHolderNames(), the same entry
		// stockIndex's initial 0 points to, so label and index agree; an empty holder array would
		// throw ArrayIndexOutOfBoundsException here.
		stockCodeButton = (Button) findViewById(R.id.jy_rzrq_dbhz_bt1);
		stockCodeButton.setOnClickListener(buttonClickListener);
		stockCodeButton.setTextColor(Color.BLACK);

		// 股东代码
		stockCodeButton.setText(AppContext.getHolderNames()[0]);

		// 其他股东
		optionLayout = (LinearLayout) findViewById(R.id.jy_rzrq_dbhz_ll1);
		// The same boolean resource also decides, in the static getters and in showConfirmDialog,
		// whether other-holder values come from OtherAccountContext or AppContext.
		if (ResUtil.getBoolean(2131361811)) {
			optionLayout.setVisibility(View.VISIBLE);
		} else {
			optionLayout.setVisibility(View.GONE);
		}

		otherStockButton = (Button) findViewById(R.id.jy_rzrq_dbhz_bt2);
		if (otherStockButton != null) {
			otherStockButton.setVisibility(View.VISIBLE);
		}
		otherStockButton.setOnClickListener(buttonClickListener);
		otherStockButton.setTextColor(Color.BLACK);

		// Entry 0 matches otherStockIndex's initial value, as with the main holder.
		otherStockButton.setText(OtherAccountContext.getHolderNames()[0]);

		// 划转方向
		directionButton = (Button) findViewById(R.id.jy_rzrq_dbhz_bt3);
		directionButton.setOnClickListener(buttonClickListener);
		directionButton.setTextColor(Color.BLACK);
		// Index 0 here matches directionIndex 0 and the initial market "SZ", which is
		// marketCodes[0].
		directionButton.setText(directionNames[0]);

		mainEdit1 = (EditText) findViewById(R.id.jy_rzrq_dbhz_et1);

		// 划转数量
		mainEdit2 = (EditText) findViewById(R.id.jy_rzrq_dbhz_et2);
		// Whatever this watcher lets through, submit still accepts only text matching
		// [0-9]*[1-9][0-9]*.
		mainEdit2.addTextChangedListener(new com.fennovik.android.phone.utils.DecimalWatcher(
				2));

		mainEdit3 = (EditText) findViewById(R.id.jy_rzrq_dbhz_et3);
		// This watcher copies the text into stockCode and starts the look-up; it is what makes the
		// submit check and DirectionOkListener see the typed code.
		mainEdit3.addTextChangedListener(new DbhzInputWatcher(this, (byte) 0));

		// tv_mainEditTV3 receives the looked-up name and tv_mainEditTV1 the available quantity
		// (see DbhzQueryCallback), despite the numbering.
		tv_mainEditTV3 = (TextView) findViewById(R.id.jy_rzrq_dbhz_tv1);
		tv_mainEditTV1 = (TextView) findViewById(R.id.jy_rzrq_dbhz_tv2);
		tv_marginStockTv = (TextView) findViewById(R.id.jy_rzrq_dbhz_tv3);
		submitButton = (Button) findViewById(R.id.jy_submit_bt);
		submitButton.setOnClickListener(buttonClickListener);

		// mainEdit1 has no watcher, so this only empties it and sends nothing.
		mainEdit1.setText("");
	}

	/**
	 * Overridden empty, so this screen adds no login step of its own.
	 */
	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void confirmExit() {
		// The adviser is notified before the dialog opens, whether or not the user then confirms.
		AdviserUtil.notifyExit();
		DialogUtil
				.showConfirm(this, "交易提示",
						"确定要退出融资融券吗？",
						"确定",
						"取消",
						new ExitConfirmListener2(this), null);
	}

	/**
	 * One listener serves all four buttons and tells them apart by view identity.
	 */
	private DbhzClickListener buttonClickListener = new DbhzClickListener(this);

	/**
	 * Index into AppContext's holder arrays and directionNames/marketCodes; every reader indexes
	 * without a range check.
	 */
	int stockIndex = 0;
	int directionIndex = 0;

	// 其他股东
	int otherStockIndex = 0;
	/**
	 * The market code sent with both requests. Only DirectionOkListener changes it, so a tap in
	 * the direction dialog moves directionIndex but not market until "确定".
	 */
	String market = "SZ";
	com.fennovik.common.protocol.jy.DbhzTransferMsg request = null;
	com.fennovik.common.protocol.jy.DbhzQueryMsg queryMsg;

	/**
	 * Parallel to directionNames: the same index gives the label and its market code.
	 */
	String[] marketCodes = { "SZ", "BZ" };
	String[] directionNames = { "信用->普通", "普通->信用" };

	String pendingValue;
	/**
	 * Created once per activity and reused for every look-up and transfer.
	 */
	DbhzQueryCallback queryCallback = new DbhzQueryCallback(this,
			this);
	DbhzTransferCallback transferCallback = new DbhzTransferCallback(this,
			this);

	static String getStockCode() {
		// The resource flag picks the other-account context; otherwise AppContext is used, and the
		// code getters below pass 2 to AppContext.
		return ResUtil.getBoolean(2131361811) ? OtherAccountContext.getStockCode() : AppContext
				.getStockCode();
	}

	static String getStockName() {
		return ResUtil.getBoolean(2131361811) ? OtherAccountContext.getStockName() : AppContext
				.getStockName();
	}

	static String getFirstCode() {
		return ResUtil.getBoolean(2131361811) ? OtherAccountContext.getFirstCode() : AppContext
				.getFirstCode(2);
	}

	static String getSecondCode() {
		return ResUtil.getBoolean(2131361811) ? OtherAccountContext.getSecondCode() : AppContext
				.getSecondCode(2);
	}

	// 按市场类别选中股东代码
	static void selectHolderByMarket(MyJY_RZRQ_DBHZActivity activity,
			short marketType, int current) {
		// Matches the decimal text of marketType against each entry, and the first match wins.
		// With no match the index stays 0, so an unknown market selects the first holder. For
		// example, with types {"1","2"} and marketType 2, index is 1; if current is 0, stockIndex
		// becomes 1 and the button shows name[1].
		String[] marketTypes = AppContext.getMarketTypes();
		if (marketTypes != null && marketTypes.length != 0) {
			int index = 0;
			for (int k = 0; k < marketTypes.length; k++) {
				if (("" + marketType).equals(marketTypes[k])) {
					index = k;
					break;
				}
			}
			if (current != index) {
				activity.stockIndex = index;
				activity.stockCodeButton.setText(AppContext.getHolderNames()[index]);
			}
		}
	}

	static void sendQuery(MyJY_RZRQ_DBHZActivity activity) {
		beforeRequest(activity);
		// On "SZ" (the first direction) the codes, name and stock code always come from
		// AppContext; otherwise they follow the resource flag. The holder code always comes from
		// AppContext at stockIndex, and amount is whatever the last confirmation read.
		JyRequestSender.sendDbhzQuery(activity.market, "",
				AppContext.getHolderCodes()[activity.stockIndex],
				activity.market.equals("SZ") ? AppContext.getFirstCode(2) : getFirstCode(),
				activity.market.equals("SZ") ? AppContext.getSecondCode(2) : getSecondCode(),
				activity.stockCode, activity.amount,
				activity.market.equals("SZ") ? AppContext.getStockName() : getStockName(),
				activity.market.equals("SZ") ? AppContext.getStockCode() : getStockCode(),
				2, activity.queryCallback);
	}

	// 按市场类别选中其他股东
	static void selectOtherHolderByMarket(MyJY_RZRQ_DBHZActivity activity,
			short marketType, int current) {
		// Mirrors selectHolderByMarket, using OtherAccountContext's lists and otherStockIndex.
		String[] marketTypes = OtherAccountContext.getMarketTypes();
		if (marketTypes != null && marketTypes.length != 0) {
			int index = 0;
			for (int k = 0; k < marketTypes.length; k++) {
				if (("" + marketType).equals(marketTypes[k])) {
					index = k;
					break;
				}
			}
			if (current != index) {
				activity.otherStockIndex = index;
				activity.otherStockButton.setText(OtherAccountContext.getHolderNames()[index]);
			}
		}
	}

	static void showStockCodeDialog(MyJY_RZRQ_DBHZActivity activity) {
		// A tap commits the choice at once through StockCodeChoiceListener; "确定" only closes the
		// dialog.
		new AlertDialog.Builder(activity).setTitle("股东代码")
				.setSingleChoiceItems(AppContext.getHolderNames(), activity.stockIndex,
						new StockCodeChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	static void showDirectionDialog(MyJY_RZRQ_DBHZActivity activity) {
		// Unlike the holder dialogs, a tap here only records the index; the label and market
		// change on "确定".
		new AlertDialog.Builder(activity).setTitle("转出方向")
				.setSingleChoiceItems(activity.directionNames, activity.directionIndex,
						new TransferDirectionChoiceListener(activity))
				.setNegativeButton("确定", new DirectionOkListener(activity)).create().show();
	}

	static void showOtherStockDialog(MyJY_RZRQ_DBHZActivity activity) {
		new AlertDialog.Builder(activity).setTitle("其他股东")
				.setSingleChoiceItems(OtherAccountContext.getHolderNames(), activity.otherStockIndex,
						new OtherStockChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	static void showConfirmDialog(MyJY_RZRQ_DBHZActivity activity) {
		// The quantity is read at confirmation time. holderCode and marketType use the same
		// stockIndex, so both come from one holder row.
		activity.amount = activity.mainEdit2.getText().toString();
		String holderCode = AppContext.getHolderCodes()[activity.stockIndex];
		String marketType = AppContext.getMarketTypes()[activity.stockIndex];
		String otherHolderCode;
		if (ResUtil.getBoolean(2131361811)) {
			otherHolderCode = OtherAccountContext.getHolderCodes()[activity.otherStockIndex];
		} else {
			otherHolderCode = AppContext.getHolderCodes()[activity.stockIndex];
		}
		// Stores the chosen other-holder code in the shared DataCache under this key before the
		// request is built.
		DataCache.getInstance().put("MyJy_RZRQ_DBHZActivity", otherHolderCode);
		// The request is built now, so edits made while the dialog is open do not change what is
		// sent. Arguments are positional and must keep JyMsgFactory's order.
		activity.request = JyMsgFactory.createDbhzTransferMsg(marketType, holderCode,
				AppContext.getSecondCode(2), activity.market, activity.stockCode,
				activity.amount, "", "", AppInfo.getClientInfo(), AppContext.getStockName(),
				AppContext.getStockCode(), "", "", "", "", getFirstCode(), getSecondCode(),
				otherHolderCode, getStockCode(), getStockName(), "rzrq_dbmr",
				ResUtil.getDimen(2131558400));
		new AlertDialog.Builder(activity).setTitle("担保品划转确认")
				.setMessage("股东代码:" + holderCode + "\n划转方向:"
						+ activity.directionButton.getText()
						+ "\n证券代码:" + activity.stockCode + "\n划转数量:"
						+ activity.amount + activity.unit)
				.setPositiveButton("确定", new DbhzConfirmListener(activity))
				.setNegativeButton("取消", new DbhzCancelListener(activity)).create().show();
	}

	static void clearInputs(MyJY_RZRQ_DBHZActivity activity) {
		// The code field is cleared first. Its watcher then sees length 0, sets stockCode to ""
		// and blanks both look-up texts, which is why tv_mainEditTV1 is not cleared here.
		activity.mainEdit3.setText("");
		activity.mainEdit2.setText("");
		activity.mainEdit1.setText("");
		activity.tv_mainEditTV3.setText("");
	}

	static void sendTransfer(MyJY_RZRQ_DBHZActivity activity) {
		beforeRequest(activity);
		// Sends the message built in showConfirmDialog, then records activity through
		// onRequestSent.
		JyRequestSender.sendRequest(activity.request, activity.transferCallback);
		activity.onRequestSent();
	}

	Button stockCodeButton;
	Button directionButton;
	Button otherStockButton;

	private LinearLayout optionLayout;

	EditText mainEdit1;
	EditText mainEdit2;
	EditText mainEdit3;
	TextView tv_mainEditTV3;
	TextView tv_mainEditTV1;
	TextView tv_marginStockTv;
	
	/**
	 * Set only in showConfirmDialog from the quantity field.
	 */
	public String amount;
	/**
	 * Set to "股" by each successful look-up and appended to the confirmation's quantity.
	 */
	String unit;


	/** The code typed, once the transfer's look-up (rzrq_dbhzcx) asks for it. */
	String stockCode = "";

	final void onRequestSent() {
		AdviserUtil.touch();
	}

	/** The holder, other holder and direction buttons open their choices; the submit button checks the form and asks for confirmation. */
	static final class DbhzClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		DbhzClickListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the three choice buttons is treated as submit. The code check
			// tests length only, and the quantity pattern needs at least one non-zero digit: "0"
			// and "00" fail, "010" passes, "1.5" fails.
			if (v == activity.stockCodeButton) {
				showStockCodeDialog(activity);
			} else if (v == activity.otherStockButton) {
				showOtherStockDialog(activity);
			} else if (v == activity.directionButton) {
				showDirectionDialog(activity);
			} else if (activity.stockCode.length() != 6) {
				Toaster.show(activity, "请输入证券代码");
			} else if (!activity.mainEdit2.getText().toString().matches("[0-9]*[1-9][0-9]*")) {
				Toaster.show(activity, "请输入划转数量");
			} else {
				showConfirmDialog(activity);
			}
		}
	}

	/** A full code asks for its name and the shares that may move; a partial one clears them. */
	static final class DbhzInputWatcher implements TextWatcher {
		private final MyJY_RZRQ_DBHZActivity activity;

		DbhzInputWatcher(MyJY_RZRQ_DBHZActivity activity, byte unused) {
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
			// stockCode follows every edit. Each time the text reaches exactly 6 characters,
			// including by paste, a new look-up is sent; any other length blanks the name and
			// availability.
			activity.stockCode = s.toString();
			if (s.length() == 6) {
				sendQuery(activity);
			} else {
				activity.tv_mainEditTV3.setText("");
				activity.tv_mainEditTV1.setText("");
			}
		}
	}

	/** The look-up's reply: the code's name and the shares that may move. */
	static final class DbhzQueryCallback extends RequestCallback<MyJY_RZRQ_DBHZActivity> {
		DbhzQueryCallback(Activity activity, MyJY_RZRQ_DBHZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When the reply is refused, the form is left as it was.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			CollateralTransferMsg reply = (CollateralTransferMsg) ptl;
			owner.tv_mainEditTV3.setText(reply.name);
			owner.tv_mainEditTV1.setText(String.valueOf(reply.available));
			owner.unit = "股";
			// Both holder selections move to accounts whose market type matches the reply, so the
			// transfer goes out under the security's market.
			selectHolderByMarket(owner, reply.marketId, owner.stockIndex);
			selectOtherHolderByMarket(owner, reply.marketId, owner.otherStockIndex);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading is dismissed for every status reported.
			owner.dismissLoading();
		}
	}

	/** The transfer's reply: a refusal shows the server's message; success is told and the form cleared. */
	static final class DbhzTransferCallback extends RequestCallback<MyJY_RZRQ_DBHZActivity> {
		DbhzTransferCallback(Activity activity, MyJY_RZRQ_DBHZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Clearing runs through the code field's watcher, so stockCode is "" afterward and a
			// new code must be typed before the next submit.
			clearInputs(owner);
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("担保品划转成功").setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class StockCodeChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		StockCodeChoiceListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Commits index and label together, keeping them in step, and closes the dialog.
			activity.stockIndex = which;
			activity.stockCodeButton.setText(AppContext.getHolderNames()[which]);
			dialog.dismiss();
		}
	}

	static final class OtherStockChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		OtherStockChoiceListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.otherStockIndex = which;
			activity.otherStockButton.setText(OtherAccountContext.getHolderNames()[which]);
			dialog.dismiss();
		}
	}

	static final class TransferDirectionChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		TransferDirectionChoiceListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the index changes; DirectionOkListener applies it.
			activity.directionIndex = which;
		}
	}

	/** "确定" on the direction: its code ("SZ" out of credit, "BZ" into it) is kept and a full code looked up again. */
	static final class DirectionOkListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		DirectionOkListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The market is re-derived from the index. A full code is looked up again so the name
			// and availability match the new direction.
			activity.market = activity.marketCodes[activity.directionIndex];
			activity.directionButton.setText(activity.directionNames[activity.directionIndex]);
			if (activity.stockCode.length() == 6) {
				sendQuery(activity);
			}
		}
	}

	static final class DbhzConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		DbhzConfirmListener(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The only path that sends the transfer.
			sendTransfer(activity);
		}
	}

	static final class DbhzCancelListener implements DialogInterface.OnClickListener {
		DbhzCancelListener(MyJY_RZRQ_DBHZActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** "确定" on leaving: the credit session ends. */
	static final class ExitConfirmListener2 implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_DBHZActivity activity;

		ExitConfirmListener2(MyJY_RZRQ_DBHZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out the session.
			activity.logout();
		}
	}
}
