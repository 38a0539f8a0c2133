/*
 * Returns borrowed securities directly (还券). Typing a six-character code into stockCodeInput sets
 * pendingStockCode and sends a query. Its reply, in SellRequestListener, shows the name and the
 * returnable quantity and may switch the shareholder account to the code's market. The confirm
 * button checks the code and the quantity, builds pendingOrder with OrderMsgFactory and asks for
 * confirmation; SellConfirmListener then sends that order and SellCallback clears the form.
 * onResume can prefill the code from PrefsStore. selectedStockIndex is shared by every step and
 * indexes AppContext's market codes, shareholder codes and names, so these must be in the same
 * order.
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

import com.fennovik.android.phone.ClientInfo;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.ShareholderListMsg;
import com.fennovik.common.protocol.trade.factory.OrderMsgFactory;
import com.fennovik.commons.lang.NumberUtils;

/**
 * 融资融券-直接还券-Activity
 * 
 */
public class MyJY_RZRQ_ZJHQActivity extends JYRZRQBaseActivity {
  
	// ************************************************************************
	// 变量区
	// ************************************************************************
	private int columnCount = 19;
	private String[][] options = new String[0][columnCount];
	/** 还券数量 */
	public String sellQuantity; 
	
	private ScrollView scrollView;

	/**
	 * All four are null until loadData has run.
	 */
	EditText stockCodeInput, priceInput, quantityInput, availableInput;
	
	Button stockButton;
	private Button confirmButton;
	/**
	 * The latest quantity query reply; only its first row is used.
	 */
	com.fennovik.common.protocol.trade.ShareholderListMsg stockList; 
	String stockName;

	/**
	 * listener is the return order's callback, and requestListener handles the quantity query.
	 */
	SellCallback listener = new SellCallback(this, this);

	SellRequestListener requestListener = new SellRequestListener(this, this);
  
    /**
     * Non-empty only while stockCodeInput holds six characters (see SellTextWatcher); null until
     * onResume first sets it.
     */
    String pendingStockCode;
    
    /** 当前选择的股东账号索引 */
    int selectedStockIndex = 0;
    int stockIndex = 0;
    
	/**
	 * Built in showRepayConfirmDialog and sent unchanged by sendRepayRequest.
	 */
	com.fennovik.common.protocol.trade.OrderMsg pendingOrder = null;

	// ************************************************************************
	// 方法区
	// ************************************************************************

	public MyJY_RZRQ_ZJHQActivity() {
		this.currentIndex = 1247;
	}

	/** 按市场类型切换到对应的股东账号 */
	static void switchAccountByMarket(MyJY_RZRQ_ZJHQActivity activity, short marketType, int previousIndex) {
		// Market codes, shareholder codes and shareholder names are all read at one index, so they
		// must share an order.
		String[] marketCodes = AppContext.getMarketCodes(2);
		// With no market codes, nothing changes.
		if (marketCodes != null && marketCodes.length != 0) {
			int index = 0;
			// Finds the first entry equal to marketType as decimal text, or 0 when none matches.
			// Worked: codes {"1","2"} with marketType 2 give index 1; marketType 3 gives 0.
			while (true) {
				if (index >= marketCodes.length) {
					index = 0;
					break;
				}
				if (("" + marketType).equals(marketCodes[index])) {
					break;
				}
				index++;
			}
			// The selection and the button change only when the index differs from previousIndex,
			// which callers pass as the current selectedStockIndex.
			if (previousIndex != index) {
				activity.selectedStockIndex = index;
				activity.stockButton.setText(AppContext.getShareholderNames()[index]);
			}
			return;
		}
	}

	/** 查询当前证券的还券信息 */
	static void requestAvailableQuantity(MyJY_RZRQ_ZJHQActivity activity) {
		showLoadingDialog(activity);
		// sellQuantity is null until a confirm dialog has stored it. The reply goes to
		// requestListener, which closes the loading dialog opened above.
		JyRequestSender.sendStockQuery("PQ", "", AppContext.getShareholderCodes()[activity.selectedStockIndex],
				AppContext.getAccountCode(2), AppContext.getAccountKey(2), activity.pendingStockCode,
				activity.sellQuantity, AppContext.getBranchId(), AppContext.getSessionKey(), 2,
				activity.requestListener);
	}

	/** 弹出股东代码选择对话框 */
	static void showAccountDialog(MyJY_RZRQ_ZJHQActivity activity) {
		// A tap applies at once through SellAccountChoiceListener; "确定" only closes the list.
		new AlertDialog.Builder(activity).setTitle("股东代码")
				.setSingleChoiceItems(AppContext.getShareholderNames(), activity.selectedStockIndex,
						new SellAccountChoiceListener(activity))
				.setNegativeButton("确定", null).create().show();
	}

	/** 生成还券委托并弹出确认对话框 */
	static void showRepayConfirmDialog(MyJY_RZRQ_ZJHQActivity activity) {
		// The quantity is read from the field both for the message and for the order. Both reads
		// happen here, so they match.
		activity.sellQuantity = activity.quantityInput.getText().toString();
		String shareholderCode = AppContext.getShareholderCodes()[activity.selectedStockIndex];
		// The order is built now, before confirmation, from the market code and the shareholder
		// code at selectedStockIndex.
		activity.pendingOrder = OrderMsgFactory.create(AppContext.getMarketCodes(2)[activity.selectedStockIndex],
				shareholderCode, AppContext.getAccountKey(2), "PQ", activity.pendingStockCode,
				activity.quantityInput.getText().toString(), "", "", ClientInfo.get(), AppContext.getBranchId(),
				AppContext.getSessionKey(), "", "", "rzrq_dbmr");
		new AlertDialog.Builder(activity).setTitle("直接还券确认")
				.setMessage("还券数量：" + activity.sellQuantity
				+ "股\n您确定还券吗？")
				.setPositiveButton("确定", new SellConfirmListener(activity))
				.setNegativeButton("取消", new SellCancelListener(activity))
				.create().show();
	}

	static void resetInputs(MyJY_RZRQ_ZJHQActivity activity) {
		// Clearing stockCodeInput also runs SellTextWatcher, which empties pendingStockCode, so
		// the confirm button asks for a code again.
		activity.stockCodeInput.setText("");
		activity.quantityInput.setText("");
		activity.availableInput.setText("");
		activity.priceInput.setText("");
	}

	/** 发送还券委托 */
	static void sendRepayRequest(MyJY_RZRQ_ZJHQActivity activity) {
		// Sends the order as it was built when the dialog opened; SellCallback closes the loading
		// dialog.
		showLoadingDialog(activity);
		JyRequestSender.sendOrder(activity.pendingOrder, activity.listener);
		activity.onRequestSent();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903191;
	}
	
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("直接还券");

		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtil.getString(2131296388));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		fourthActionButton.setSelected(true);
		
		scrollView = (ScrollView) findViewById(2131493310);

		// This local listener shadows the field listener. It serves stockButton and confirmButton.
		SellClickListener listener = new SellClickListener(this);

		stockButton = (Button) findViewById(2131493311);
		stockButton.setOnClickListener(listener);
		// Shows the first shareholder name to match selectedStockIndex 0, so at least one name
		// must exist.
		stockButton.setText(AppContext.getShareholderNames()[0]);
		stockButton.setTextColor(Color.BLACK);

		// 还券数量
		quantityInput = (EditText) findViewById(2131493401);

		stockCodeInput = (EditText) findViewById(2131493397);

		priceInput = (EditText) findViewById(2131493400);

		availableInput = (EditText) findViewById(2131493398);

		
		quantityInput.setOnFocusChangeListener(new EditTextViewFocusListener(this, scrollView, quantityInput));
		
		quantityInput.setOnEditorActionListener(new SellEditorActionListener(this));
		
		quantityInput.addTextChangedListener(new com.fennovik.android.phone.utils.DecimalTextWatcher(2));

		confirmButton = (Button) findViewById(2131493062);
		confirmButton.setOnClickListener(listener);
		
		// From here on, every text change in the code field goes through SellTextWatcher.
		stockCodeInput.addTextChangedListener(new SellTextWatcher(this, (byte) 0));
		
	}


	@Override
	protected final void requireLogin() {
		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (null != stockCodeInput) {
			// Clearing runs SellTextWatcher and empties pendingStockCode before the stored code is
			// read.
			stockCodeInput.setText("");
		}

		// 从其他界面带入的证券代码，填充后清空
		pendingStockCode = PrefsStore.getString("HQ_STOCKCODE");
		if ((null == pendingStockCode) || (pendingStockCode.equals(""))) {
			pendingStockCode=""; 
		} else {
			// setText runs SellTextWatcher, which sets pendingStockCode again. A six-character
			// code keeps it and sends the quantity query; any other length resets it to empty.
			stockCodeInput.setText(pendingStockCode);
			PrefsStore.putString("HQ_STOCKCODE", "");
		}

		initView();
	}

	/**
	 * 确认退出融资融券
	 */
	@Override
	protected final void confirmExit() {
		AdviserUtil.prepareExit();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出融资融券吗？", "确定",
				"取消", new SellExitListener(this), null);
	}

	/** The repayment went out: the idle time starts again. */
	final void onRequestSent() {
		AdviserUtil.onUserAction();
	}

	/** The shares of the code that may be returned. */
	static final class SellRequestListener extends RequestCallback<MyJY_RZRQ_ZJHQActivity> {
		SellRequestListener(Activity activity, MyJY_RZRQ_ZJHQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply changes nothing.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			owner.stockList = (ShareholderListMsg) ptl;
			// Only the first row is used; with count 0 the fields keep their text.
			if (owner.stockList.count > 0) {
				owner.stockName = owner.stockList.names[0];
				// The security name is written into priceInput.
				owner.priceInput.setText(owner.stockName);
				owner.availableInput.setText(owner.stockList.available[0]);
				// Without market data the shareholder account stays as chosen. Otherwise it
				// follows the market of the first row.
				if (owner.stockList.markets != null) {
					switchAccountByMarket(owner, owner.stockList.markets[0], owner.selectedStockIndex);
				}
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The repayment's reply: the form is cleared. */
	static final class SellCallback extends RequestCallback<MyJY_RZRQ_ZJHQActivity> {
		SellCallback(Activity activity, MyJY_RZRQ_ZJHQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				DialogUtil.showConfirm(owner, "交易提示", "还券已提交", "确定", null, null, null);
				resetInputs(owner);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The shareholder button opens the accounts; the confirm button asks to confirm the return. */
	static final class SellClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellClickListener(MyJY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// The checks run in order: account button, then code, then quantity. pendingStockCode
			// is empty unless the code field holds six characters.
			if (v == activity.stockButton) {
				showAccountDialog(activity);
			} else if (activity.pendingStockCode.length() == 0) {
				DialogUtil.showConfirm(activity, "交易提示", "请输入证券代码", "确定", null, null, null);
			} else if (NumberUtils.toInt(activity.quantityInput.getText().toString()) <= 0) {
				DialogUtil.showConfirm(activity, "交易提示", "请输入还券数量", "确定", null, null, null);
			} else {
				showRepayConfirmDialog(activity);
			}
		}
	}

	static final class SellAccountChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellAccountChoiceListener(MyJY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A later quantity reply can override this choice through switchAccountByMarket.
			activity.selectedStockIndex = which;
			activity.stockButton.setText(AppContext.getShareholderNames()[which]);
			dialog.dismiss();
		}
	}

	static final class SellConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellConfirmListener(MyJY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendRepayRequest(activity);
		}
	}

	static final class SellCancelListener implements DialogInterface.OnClickListener {
		SellCancelListener(MyJY_RZRQ_ZJHQActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class SellEditorActionListener implements TextView.OnEditorActionListener {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellEditorActionListener(MyJY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action only hides the keyboard; returning false keeps the default
			// handling.
			activity.hideKeyboard(activity.quantityInput);
			return false;
		}
	}

	/** A whole code (six digits) asks how many of its shares may be returned. */
	static final class SellTextWatcher implements TextWatcher {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellTextWatcher(MyJY_RZRQ_ZJHQActivity activity, byte unused) {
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
			// Every change that leaves exactly six characters sends a query, and any other length
			// clears pendingStockCode. Worked: typing the sixth digit sends the query, and
			// deleting one digit clears the code.
			if (s.length() == 6) {
				activity.pendingStockCode = s.toString();
				requestAvailableQuantity(activity);
			} else {
				activity.pendingStockCode = "";
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class SellExitListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_ZJHQActivity activity;

		SellExitListener(MyJY_RZRQ_ZJHQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before closing the screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
