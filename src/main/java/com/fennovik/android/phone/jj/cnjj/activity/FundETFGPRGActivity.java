/*
 * Runs the form for an offline stock subscription to an ETF. The user picks a market and accounts,
 * types a stock code and a quantity, and submits. A six-digit code sends a quote query whose reply
 * fills name and price, and quantity times price fills the amount. Submitting sends a first
 * request whose reply is shown in a confirmation dialog. Confirming resends the returned detail
 * with the quantity, and the final reply shows the order number and clears the form. requesting
 * blocks a second submit while a request runs.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.StockRequests;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundDetailMessage;
import com.fennovik.common.protocol.trade.FundQueryProtocol;
import com.fennovik.common.protocol.trade.StockInfoMessage;

/*
 * #网下股票认购
 */
public class FundETFGPRGActivity extends JYBaseActivity {
	/**
	 * Filled from AppContext.getAccountCodes(1) when a market is chosen or a six-digit code is
	 * typed. Spinner positions index it, and tradeCodeValues is read at the same positions.
	 */
	String[] tradeCodes;
	String[] tradeCodeValues;
	String[] tradeTypeNames;
	// 交易类型spinner
	Spinner tradeTypeSpinner;
	Spinner accountSpinner;
	LinearLayout formLayout;
	EditText codeEdit, nameEdit, priceEdit, quantityEdit, remarkEdit, moneyEdit;
	private Button submitButton, resetButton;
	/**
	 * True while a submit or a confirmed order is in flight; SubmitClickListener ignores taps
	 * then, and the onShowStatus of the submit and result listeners clears it.
	 */
	boolean requesting = false;
	/**
	 * Cleared on every code edit and set only when a quote reply arrives, so submit is refused
	 * until the current code has been quoted.
	 */
	boolean hasQueried = false;
	// 证券代码
	String stockCode;
	// 账号
	String accountId;
	StockInfoMessage queryResult;
	/**
	 * The three listeners are field initializers, so they exist before any request can be sent.
	 */
	SubmitResponseListener submitListener = new SubmitResponseListener(this, this);
	StockQueryListener queryListener = new StockQueryListener(this, this);
	StockResultListener resultListener = new StockResultListener(this, this);

	String[] itemNames;
	private Spinner marketSpinner;
	/**
	 * 市场中文 名表
	 */
	private String[] marketNames;
	/**
	 * Taken from tradeTypeNames at the selected market position and sent with the subscription.
	 */
	String orderRemark;

	public FundETFGPRGActivity() {
		super();
		currentIndex = 2039;
		marketNames = ResourceUtil.getStringArray(R.array.etf_market_names);
		tradeTypeNames = ResourceUtil.getStringArray(R.array.etf_trade_type_names);
	}

	// 用查询结果填充名称和价格
	void showStockInfo(ProtocolMessage message) {
		// Running QuantityTextWatcher once by hand recomputes the amount with the new price;
		// otherwise a quantity typed before the quote arrived would keep an empty or stale amount.
		StockInfoMessage info = (StockInfoMessage) message;
		nameEdit.setText(info.stockName);
		priceEdit.setText(info.price);
		new QuantityTextWatcher(this, (byte) 0).afterTextChanged(quantityEdit.getText());
		hideLoading();
	}

	void queryStockInfo() {
		// At this point accountId holds the six-digit code that CodeTextWatcher just stored. It is
		// sent along with the trade code at the trade-type spinner position.
		showLoading(this);
		StockRequests.sendStockQuery("S", "",
				tradeCodes[tradeTypeSpinner.getSelectedItemPosition()],
				AppContext.getUserName(1), AppContext.getBranchId(1), accountId, "",
				AppContext.getPassword(), AppContext.getSessionId(), 0, queryListener);
	}

	void submitSubscription() {
		showLoading(this);
		// Sends stockCode, which is set only when a quote reply arrives, so the request is for the
		// last code that was actually quoted.
		FundRequests.sendSubscription(AppContext.getUserName(1), stockCode, "0",
				AppContext.getBranchId(1), "607", AppContext.getPassword(),
				tradeCodes[tradeTypeSpinner.getSelectedItemPosition()],
				tradeCodeValues[tradeTypeSpinner.getSelectedItemPosition()],
				orderRemark, tradeCodes[accountSpinner.getSelectedItemPosition()],
				tradeCodeValues[accountSpinner.getSelectedItemPosition()],
				submitListener, "fund_rg");
	}

	/*
	 * 复位表单到初始状态
	 */
	final void resetForm() {
		// Clearing codeEdit fires CodeTextWatcher, which resets hasQueried and queryResult.
		// Clearing quantityEdit fires QuantityTextWatcher, which empties the amount.
		tradeTypeSpinner.setSelection(0);
		accountSpinner.setSelection(0);
		codeEdit.setText("");
		nameEdit.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		remarkEdit.setText("");
		moneyEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.etfbuy;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = "网下股票认购";
		if (ResourceUtil.getDimen(R.dimen.title_menu_mode) == 0) {
			this.toggleButton.setText(this.title + "▼");
			if (!ResourceUtil.getString(R.string.title_menu_switch).equals("0")) {
			} else {
				this.toggleButton.setText(this.title);
			}
		} else {
			this.toggleButton.setText(this.title);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// 填充market spinner内容
		marketSpinner = (Spinner) findViewById(R.id.spinner_market);
		// Each market selection goes to MarketSelectedListener, which reloads the code lists and
		// the remark.
		ArrayAdapter<String> marketAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, marketNames);
		marketAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketSpinner.setAdapter(marketAdapter);
		marketSpinner.setOnItemSelectedListener(new MarketSelectedListener(this));
		tradeTypeSpinner = (Spinner) findViewById(R.id.spinner_operation);
		// This spinner lists account names. buildRequestParams uses its position to index
		// AppContext.getAccountCodes(1), so that list and getAccountNames() must stay aligned.
		ArrayAdapter<String> tradeTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				AppContext.getAccountNames());
		tradeTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tradeTypeSpinner.setAdapter(tradeTypeAdapter);
		accountSpinner = (Spinner) findViewById(R.id.spinner_account);
		ArrayAdapter<String> AccountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				AppContext.getAccountNames());
		AccountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(AccountAdapter);
		formLayout = (LinearLayout) findViewById(R.id.buyForm);
		codeEdit = (EditText) findViewById(R.id.editText_code);
		nameEdit = (EditText) findViewById(R.id.editText_name);
		priceEdit = (EditText) findViewById(R.id.editText_price);
		quantityEdit = (EditText) findViewById(R.id.editText_quantity);
		remarkEdit = (EditText) findViewById(R.id.editText_remark);
		moneyEdit = (EditText) findViewById(R.id.editText_money);
		moneyEdit.addTextChangedListener(new DecimalTextWatcher(2));
		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(new SubmitClickListener(this, (byte) 0));
		resetButton = (Button) findViewById(R.id.button_reset);
		resetButton.setOnClickListener(new ResetClickListener(this));
		// The watchers are attached last, after every field they read or write has been looked up.
		codeEdit.addTextChangedListener(new CodeTextWatcher(this, (byte) 0));
		quantityEdit.addTextChangedListener(new QuantityTextWatcher(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		// Each return to the screen starts with an empty form and clears requesting, so a flag
		// left over from an earlier visit does not block submit.
		resetForm();
		requesting = false;
		super.onResume();
	}

	public final String[] buildRequestParams() {
		// Holds the values the confirmation dialog reads: [0] is the title, [2] the stock code,
		// [3] the holder code and [4] the amount text; the last three slots are null.
		return new String[] { "ETF股票认购", accountId, stockCode,
				AppContext.getAccountCodes(1)[this.tradeTypeSpinner
						.getSelectedItemPosition()], moneyEdit.getText().toString(),
				null, null, null };
	}


	void hideLoading() {
		dismissLoading();
	}

	/** The market chosen: its business flag, and the holder accounts the order goes through. */
	static final class MarketSelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundETFGPRGActivity activity;

		MarketSelectedListener(FundETFGPRGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The market position indexes tradeTypeNames, so that array needs at least as many
			// entries as marketNames. Both code lists are reloaded on every selection.
			activity.orderRemark = activity.tradeTypeNames[position];
			activity.tradeCodes = AppContext.getAccountCodes(1);
			activity.tradeCodeValues = AppContext.getAccountTypes();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A six-digit code asks for the stock's name and price; another length clears them. */
	static final class CodeTextWatcher implements TextWatcher {
		private final FundETFGPRGActivity activity;

		CodeTextWatcher(FundETFGPRGActivity activity, byte unused) {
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
			// Any edit drops the previous quote, even one that ends at six digits again.
			activity.hasQueried = false;
			activity.queryResult = null;
			// Example: typing 12345 leaves name and price empty; the sixth digit, as in 123456,
			// sends the query.
			if (s.length() == 6) {
				activity.accountId = s.toString();
				// No market selection may have been reported yet, and queryStockInfo indexes
				// tradeCodes, so the lists are loaded here when still null.
				if (activity.tradeCodes == null) {
					activity.tradeCodes = AppContext.getAccountCodes(1);
					activity.tradeCodeValues = AppContext.getAccountTypes();
				}
				activity.queryStockInfo();
			} else {
				activity.nameEdit.setText("");
				activity.priceEdit.setText("");
			}
		}
	}

	/** The quantity at the stock's price gives the amount. */
	static final class QuantityTextWatcher implements TextWatcher {
		private final FundETFGPRGActivity activity;

		QuantityTextWatcher(FundETFGPRGActivity activity, byte unused) {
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
			// An amount is produced only when the quantity is all digits and the price is digits
			// or dots. Anything else, including an empty field, clears the amount. Example:
			// quantity 300 at price 1.25 gives 375.00.
			String price = activity.priceEdit.getText().toString();
			activity.moneyEdit.setText(s.toString().matches("\\d+") && price.matches("[0-9.]+")
					? String.format("%.2f", Long.parseLong(s.toString()) * Double.parseDouble(price)) : "");
		}
	}

	/** The stock's quote: its name and price, and the code the order is for. */
	static final class StockQueryListener extends RequestCallback<FundETFGPRGActivity> {
		StockQueryListener(Activity activity, FundETFGPRGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.queryResult = (StockInfoMessage) ptl;
			// stockCode is copied from accountId when this reply arrives, so the code submitted
			// later is the one that was current when the quote came back.
			owner.stockCode = owner.accountId;
			owner.hasQueried = true;
			owner.showStockInfo(owner.queryResult);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Sends the order's check once the stock is known and a quantity is given. */
	static final class SubmitClickListener implements View.OnClickListener {
		private final FundETFGPRGActivity activity;

		SubmitClickListener(FundETFGPRGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The checks run in order: a pending request is ignored silently, then a missing quote
			// and then an empty quantity each show a toast.
			if (activity.requesting) {
				return;
			}
			if (!activity.hasQueried) {
				Toast.makeText(activity, "请输入证券代码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (activity.quantityEdit.getText().length() == 0) {
				Toast.makeText(activity, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before sending, so a quick second tap is dropped until onShowStatus clears it.
			activity.requesting = true;
			activity.submitSubscription();
		}
	}

	/** The ETF the stock subscribes to: shown to confirm; confirmed, the order is sent with its quantity. */
	static final class SubmitResponseListener extends RequestCallback<FundETFGPRGActivity> {
		SubmitResponseListener(Activity activity, FundETFGPRGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			final FundDetailMessage detail = (FundDetailMessage) ptl;
			// The title, code, holder code and amount come from the form at reply time, not from
			// the reply; only the stock and fund names come from the detail.
			final String[] p = owner.buildRequestParams();
			final String quantity = owner.quantityEdit.getText().toString();
			new AlertDialog.Builder(owner).setTitle(p[0])
					.setMessage("股票：" + p[2] + " " + detail.stockName + "\n股东代码：" + p[3] + "\n数量：" + quantity + "\n金额："
							+ p[4] + "\n认购：" + detail.fundName)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The quantity is written into the returned detail, and that same
							// message is resent. requesting is set again because this listener's
							// onShowStatus clears it.
							detail.volume = quantity;
							owner.requesting = true;
							owner.showLoading(owner);
							FundRequests.resend(detail, owner.resultListener);
						}
					}).setNegativeButton("取消", null).show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Cancelling the dialog sends nothing more, so clearing the flag here lets the form be
			// submitted again.
			owner.requesting = false;
			owner.dismissLoading();
		}
	}

	/** The order's reply: its number, then an empty form. */
	static final class StockResultListener extends RequestCallback<FundETFGPRGActivity> {
		StockResultListener(Activity activity, FundETFGPRGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
					+ ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
			// The form is reset right after the dialog is shown; it does not wait for the dialog
			// to close.
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Ends the in-flight state started by the confirm button.
			owner.requesting = false;
			owner.dismissLoading();
		}
	}

	static final class ResetClickListener implements View.OnClickListener {
		private final FundETFGPRGActivity activity;

		ResetClickListener(FundETFGPRGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Same reset as onResume.
			activity.resetForm();
		}
	}
}
