/*
 * Runs the form for returning borrowed shares. Typing six characters into the code field runs
 * queryRepayInfo, and TextWatchCallback fills in the name and the returnable quantity. The confirm
 * button checks for a code with loaded stockInfo and a positive quantity. showReturnConfirmDialog
 * then builds the order message, and ReturnConfirmListener sends that prepared message through
 * sendOrder. FocusCallback clears the form when the return succeeds. onResume empties the fields
 * and uses, once, any code stored under "HQ_STOCKCODE".
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.TradeAccountInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.StockQueryMsg;
import com.fennovik.common.protocol.trade.TradeMsg;
import com.fennovik.common.protocol.trade.builder.TradeMsgFactory;
import com.fennovik.commons.lang.NumberUtils;

/**
 * 直接还券
 */

public class JY_RZRQ_ZJHQActivity extends JYRZRQBaseActivity {

    Button shareholderButton;
    // 代码
    EditText stockCodeEdit, quantityEdit, amountEdit;
    // 名称
    TextView stockNameText;
    private Button confirmButton;

    String stockCode;
	/**
	 * Taken from quantityEdit when the confirm dialog opens. queryRepayInfo also sends whatever
	 * value it currently holds.
	 */
	public String quantity;
    /**
     * Index into the parallel TradeAccountInfo arrays of market codes, shareholder accounts and
     * labels; the same index picks from all three.
     */
    int selectedShareholderIndex = 0;

    int selectedIndex = 0;

    /**
     * Built when the confirm dialog opens, so confirming sends the code and quantity the dialog
     * showed.
     */
    TradeMsg orderResult = null;
    /**
     * Reply from the repay-info query. It is reset to null whenever the code is not six
     * characters, which blocks the confirm step.
     */
    StockQueryMsg stockInfo;
    private ScrollView scrollView;

	private int maxLength = 19;
    /**
     * Receives the reply to the order sent by sendOrder. textWatcher below receives the reply to
     * queryRepayInfo.
     */
    FocusCallback focusCallback = new FocusCallback(this, this);
    TextWatchCallback textWatcher = new TextWatchCallback(this, this);

    public JY_RZRQ_ZJHQActivity() {
		currentIndex = 1247;
    }

	// 按市场代码选中对应的股东账号，未找到时选第一个
	private void selectShareholderByMarket(short market, int previousIndex) {
		String[] marketCodes = TradeAccountInfo.getMarketCodes();
		if (marketCodes != null && marketCodes.length != 0) {
			int index = 0;
			for (int i = 0; i < marketCodes.length; i++) {
				if (("" + market).equals(marketCodes[i])) {
					index = i;
					break;
				}
			}
			if (previousIndex != index) {
				selectedShareholderIndex = index;
				shareholderButton.setText(TradeAccountInfo.getShareholderLabels()[index]);
			}
		}
	}

	/**
	 * Sends the selected shareholder account, the credentials for account type 2, the current code
	 * and quantity. textWatcher handles the reply and dismisses the progress.
	 */
	private void queryRepayInfo() {
		showProgress(this);
		TradeRequests.queryStockRepayInfo("PQ", "",
				TradeAccountInfo.getShareholderAccounts()[selectedShareholderIndex],
				TradeAccountInfo.getAccount(2), TradeAccountInfo.getPassword(2), currentStockCode, quantity,
				TradeAccountInfo.getBranchCode(), TradeAccountInfo.getSessionId(), 2, textWatcher);
	}

	private void showShareholderDialog() {
		new AlertDialog.Builder(this).setTitle("股东代码")
				.setSingleChoiceItems(TradeAccountInfo.getShareholderLabels(), selectedShareholderIndex,
						new ShareholderChoiceListener(this))
				.setNegativeButton("确定", null).create().show();
	}

	/**
	 * stockInfo is non-null here because ButtonClickListener checks it before calling.
	 */
	private void showReturnConfirmDialog() {
		quantity = quantityEdit.getText().toString();
		String shareholderAccount = TradeAccountInfo.getShareholderAccounts()[selectedShareholderIndex];
		orderResult = TradeMsgFactory.buildOrderMsg(TradeAccountInfo.getMarketCodes()[selectedShareholderIndex],
				shareholderAccount, TradeAccountInfo.getPassword(2), "PQ", currentStockCode,
				quantityEdit.getText().toString(), "", "", TerminalInfo.getInfo(), TradeAccountInfo.getBranchCode(),
				TradeAccountInfo.getSessionId(), "", "", "rzrq_dbmr");
		new AlertDialog.Builder(this).setTitle("还券确认")
				.setMessage("还券数量：" + quantity + "股\n证券代码：" + currentStockCode
						+ "\n证券名称：" + stockInfo.stockName + "\n您确定吗？")
				.setPositiveButton("确定", new ReturnConfirmListener(this))
				.setNegativeButton("取消", new ReturnCancelListener(this))
				.create().show();
	}

	/**
	 * Setting the code field to "" also fires StockCodeTextWatcher, which resets currentStockCode
	 * and stockInfo.
	 */
	private void clearInputs() {
		currentStockCode = "";
		currentStockName = "";
		stockCodeEdit.setText("");
		stockNameText.setText("");
		quantityEdit.setText("");
		amountEdit.setText("");
	}

	/**
	 * Sends the message prepared by showReturnConfirmDialog; the reply goes to focusCallback.
	 */
	private void sendOrder() {
		showProgress(this);
		TradeRequests.sendTradeMsg(orderResult, focusCallback);
		onRequestSent();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bV;
    }

	@Override
	protected final void initView() {
		super.initView();
        toggleButton.setText("直接还券");
        // The resource string replaces the literal set on the line above.
        toggleButton.setText(R.string.fq);
        if (titleRightButton != null)
            titleRightButton.setText(ResourceUtils.getString(R.string.L));
    }

	@Override
	protected final void loadData() {
		super.loadData();
		fourthActionButton.setSelected(true);
		scrollView = (ScrollView) findViewById(R.id.sU);
		ButtonClickListener cListener = new ButtonClickListener(this);
		shareholderButton = (Button) findViewById(R.id.bw);
		shareholderButton.setOnClickListener(cListener);
		// Shows label 0, which matches selectedShareholderIndex's starting value.
		shareholderButton.setText(TradeAccountInfo.getShareholderLabels()[0]);
		shareholderButton.setTextColor(Color.BLACK);
		quantityEdit = (EditText) findViewById(R.id.jO);
		stockCodeEdit = (EditText) findViewById(R.id.jV);
		stockNameText = (TextView) findViewById(R.id.sD);
		amountEdit = (EditText) findViewById(R.id.jS);
		quantityEdit.setOnFocusChangeListener(new EditTextViewFocusListener(
                this, scrollView, quantityEdit));
		quantityEdit.setOnEditorActionListener(new QuantityEditorActionListener(
                this));
		quantityEdit.addTextChangedListener(new MaxLengthWatcher(2));
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(cListener);
		// Added last, after every field it touches is bound.
		stockCodeEdit.addTextChangedListener(new StockCodeTextWatcher());
    }

	@Override
	protected final void requireLogin() {
    }

	@Override
	protected void onResume() {
		super.onResume();
		// 清空输入框的值
		if (amountEdit != null) {
			amountEdit.setText("");
        }
		if (stockCodeEdit != null) {
			stockCodeEdit.setText("");
        }

		currentStockCode = PrefsStore.getString("HQ_STOCKCODE");
		if (currentStockCode != null && !currentStockCode.equals("")) {
			// Setting a six-character code here fires the watcher and its query. The key is then
			// emptied so the code is used only once.
			stockCodeEdit.setText(currentStockCode);
			PrefsStore.putString("HQ_STOCKCODE", "");
        } else {
            currentStockCode = "";
        }
        // Reapplies the title texts on every resume.
        initView();
    }

	@Override
	protected final void confirmExit() {
        AdviserUtil.prepareExit();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new ZjhqExitConfirmListener(this), null);
	}

	/** The code being returned and its name. */
	String currentStockCode = "";
	String currentStockName = "";

	/** The return went out: the idle time starts again. */
	final void onRequestSent() {
		AdviserUtil.onUserAction();
	}

	/** The shares of the code that may be returned: its name and the quantity. */
	static final class TextWatchCallback extends RequestCallback<JY_RZRQ_ZJHQActivity> {
		TextWatchCallback(Activity activity, JY_RZRQ_ZJHQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Returns without touching the form when the login check refuses the reply.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			owner.stockInfo = (StockQueryMsg) ptl;
			// Only a non-empty result updates the name and quantity; the quantity shown is the
			// first entry of available.
			if (owner.stockInfo.count > 0) {
				owner.currentStockName = owner.stockInfo.stockName;
				owner.stockNameText.setText(owner.stockInfo.stockName);
				owner.amountEdit.setText(owner.stockInfo.available[0]);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The return's reply: the form is cleared. */
	static final class FocusCallback extends RequestCallback<JY_RZRQ_ZJHQActivity> {
		FocusCallback(Activity activity, JY_RZRQ_ZJHQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On success, clearing the form also resets the code through the watcher, so the next
			// return needs a new code.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				DialogUtil.showConfirm(owner, "交易提示", "还券已提交", "确定", null, null, null);
				owner.clearInputs();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the progress shown by sendOrder.
			owner.dismissLoading();
		}
	}

	/** The shareholder button opens the accounts; the confirm button asks to confirm the return. */
	static final class ButtonClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZJHQActivity activity;

		ButtonClickListener(JY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Checks run in order: shareholder button first, then a loaded code, then a quantity
			// above zero; only then does the confirm dialog open.
			if (v == activity.shareholderButton) {
				activity.showShareholderDialog();
			} else if (activity.stockInfo == null || activity.currentStockCode.length() == 0) {
				DialogUtil.showConfirm(activity, "交易提示", "请输入证券代码", "确定", null, null, null);
			} else if (NumberUtils.toInt(activity.quantityEdit.getText().toString()) <= 0) {
				DialogUtil.showConfirm(activity, "交易提示", "请输入还券数量", "确定", null, null, null);
			} else {
				activity.showReturnConfirmDialog();
			}
		}
	}

	static final class ShareholderChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHQActivity activity;

		ShareholderChoiceListener(JY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Changing the shareholder does not re-query the returnable quantity for the current
			// code.
			activity.selectedShareholderIndex = which;
			activity.shareholderButton.setText(TradeAccountInfo.getShareholderLabels()[which]);
			dialog.dismiss();
		}
	}

	static final class ReturnConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHQActivity activity;

		ReturnConfirmListener(JY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.sendOrder();
		}
	}

	static final class ReturnCancelListener implements DialogInterface.OnClickListener {
		ReturnCancelListener(JY_RZRQ_ZJHQActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** "Done" on the quantity keyboard closes it. */
	static final class QuantityEditorActionListener implements TextView.OnEditorActionListener {
		private final JY_RZRQ_ZJHQActivity activity;

		QuantityEditorActionListener(JY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			activity.hideKeyboard(activity.quantityEdit);
			return false;
		}
	}

	/** A whole code (six digits) asks how many of its shares may be returned. */
	final class StockCodeTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit is judged by length alone. For example, "12345" clears the code and
			// stockInfo, while "123456" stores the code and queries again.
			if (s.length() == 6) {
				currentStockCode = s.toString();
				queryRepayInfo();
			} else {
				currentStockCode = "";
				stockInfo = null;
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ZjhqExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJHQActivity activity;

		ZjhqExitConfirmListener(JY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out of the session before closing this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
