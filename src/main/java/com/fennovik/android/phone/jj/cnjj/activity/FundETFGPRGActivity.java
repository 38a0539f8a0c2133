package com.fennovik.android.phone.jj.cnjj.activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.StockRequests;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.trade.StockInfoMessage;

/*
 * #网下股票认购
 */
public class FundETFGPRGActivity extends JYBaseActivity {
	String[] tradeCodes;
	String[] tradeCodeValues;
	String[] tradeTypeNames;
	// 交易类型spinner
	Spinner tradeTypeSpinner;
	Spinner accountSpinner;
	LinearLayout formLayout;
	EditText codeEdit, nameEdit, priceEdit, quantityEdit, remarkEdit, moneyEdit;
	private Button submitButton, resetButton;
	boolean requesting = false;
	boolean hasQueried = false;
	// 证券代码
	String stockCode;
	// 账号
	String accountId;
	StockInfoMessage queryResult;
	SubmitResponseListener submitListener = new SubmitResponseListener(this, this);
	StockQueryListener queryListener = new StockQueryListener(this, this);
	StockResultListener resultListener = new StockResultListener(this, this);

	String[] itemNames;
	private Spinner marketSpinner;
	/**
	 * 市场中文 名表
	 */
	private String[] marketNames;
	String orderRemark;

	public FundETFGPRGActivity() {
		super();
		currentIndex = 2039;
		marketNames = ResourceUtil.getStringArray(R.array.etf_market_names);
		tradeTypeNames = ResourceUtil.getStringArray(R.array.etf_trade_type_names);
	}

	// 用查询结果填充名称和价格
	void showStockInfo(ProtocolMessage message) {
		StockInfoMessage info = (StockInfoMessage) message;
		nameEdit.setText(info.stockName);
		priceEdit.setText(info.price);
		hideLoading();
	}

	void queryStockInfo() {
		showLoading((Context) this);
		// The selected position of the trade type spinner indexes tradeCodes. The array needs an
		// entry for every item that spinner shows.
		StockRequests.sendStockQuery("S", "",
				tradeCodes[tradeTypeSpinner.getSelectedItemPosition()],
				AppContext.getUserName(1), AppContext.getBranchId(1), accountId, "",
				AppContext.getPassword(), AppContext.getSessionId(), 0, queryListener);
	}

	void submitSubscription() {
		showLoading((Context) this);
		// Both spinner positions index tradeCodes and tradeCodeValues. Each array must be at least
		// as long as either spinner's item list, and the two arrays must stay parallel.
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
		// Setting text on codeEdit and quantityEdit runs their text watchers, so a reset also
		// notifies CodeTextWatcher and QuantityTextWatcher.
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
		// AppContext.getAccountCodes(), so that list and getAccountNames() must stay aligned.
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
		codeEdit.addTextChangedListener(new CodeTextWatcher(this, (byte) 0));
		quantityEdit.addTextChangedListener(new QuantityTextWatcher(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		// Reset the form and clear the requesting flag on every resume, so a new submission can
		// start after returning to this screen.
		resetForm();
		requesting = false;
		super.onResume();
	}

	public final String[] buildRequestParams() {
		// This is an eight-slot array whose last three slots are always null. The fourth slot is
		// the account code at the trade type spinner's position.
		return new String[] { "ETF股票认购", accountId, stockCode,
				AppContext.getAccountCodes()[this.tradeTypeSpinner
						.getSelectedItemPosition()], moneyEdit.getText().toString(),
				null, null, null };
	}

}
