/*
 * Buys a 天添金 product chosen from the products saved in BjhgInfoStore. loadData binds the inputs
 * and buttons, sets an initial end date one year ahead, and builds the product spinner preselected
 * from the JY_BJHG_Info_ID prefs value. Choosing a product fills the inputs through showRecord and
 * sets orderNo to that product's code. The submit button runs checkAmount and then submitOrder. A
 * successful reply clears the amount and calls queryRecords, whose reply saves the products again
 * and refreshes the chosen row. The end date travels through the prefs key JY_BJHG_ZZRQ_DATE and
 * is sent only while the date checkbox is checked.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SubmitHelper;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.app.data.BjhgInfoStore;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.BjhgInfoMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_BJHG_MRActivity extends JYBaseActivity {

	public JY_BJHG_MRActivity() {
		super();
		currentIndex = 1112;
		setBottomEnabled(false);// 不显示底部
	}

	private Spinner spinner;// 下拉框
	private CheckBox checkBox;
	EditText nameInput;
	EditText amountInput;
	private EditText codeInput;
	EditText countInput;
	private EditText priceInput;
	EditText balanceInput;
	private EditText valueInput;
	EditText remarkInput;
	/**
	 * submitButton and dateButton are compared by identity in SubmitClickListener; the cancel
	 * button is matched by its id.
	 */
	Button submitButton, dateButton;
	private Button cancelButton;
	/**
	 * Product code of the spinner choice. It is sent as the order number of the buy and of the
	 * record query.
	 */
	String orderNo;
	/**
	 * Spinner position that checkAmount and QueryResponse read from BjhgInfoStore.
	 * ItemSelectListener updates it.
	 */
	int selectedIndex = 0;// 选中项
	Date tradeDate;// 交易日期
	private String tradeDateText;
	private int tradeDateInt;
	String exchangeCode, holderCode;
	private int infoId;

	// datepicker 相关的东西
	boolean editable = false;
	/**
	 * Date last applied, with a 1-based month. onCreateDialog seeds the picker with it. loadData
	 * overwrites these defaults with today's date one year ahead.
	 */
	int year = 2012, month = 2, day = 14;
	boolean dateSet = false;
	DatePickerDialog datePickerDialog;

	/**
	 * Converts the picker's 0-based month before calling setDate.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			this);

	private void setDate(int year, int month, int day) {
		// The button shows the date without padding, while the stored text is padded; for example
		// 2025, 3, 7 shows 2025-3-7 and stores 20250307.
		dateButton.setText(new StringBuilder().append(year).append("-").append(
				month).append("-").append(day));
		tradeDateText = String.valueOf(year) + twoDigits(month) + twoDigits(day);
		tradeDateInt = Integer.valueOf(tradeDateText);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		// If parsing fails, the exception is swallowed and tradeDate keeps its previous value.
		try {
			tradeDate = fmt.parse(tradeDateText);
		} catch (Exception e) {
		}
		// submitOrder reads the date back from this key, not from the fields above.
		AppGlobals.PrefsStore.putString("JY_BJHG_ZZRQ_DATE", tradeDateText);
	}

	// 供日期选择回调调用 setDate
	static void applyDate(JY_BJHG_MRActivity activity, int year, int month,
			int day) {
		// Lets DateSetListener reach the private setDate.
		activity.setDate(year, month, day);
	}

	private static String twoDigits(int c) {
		// Pads single digits only: 3 gives 03, 12 gives 12.
		return (c < 10 ? "0" : "") + String.valueOf(c);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.br;
	}

	@Override
	protected final void initView() {
		super.initView();
		JY_BJHG_MRActivity.this.toggleButton.setText("天添金买入");
		JY_BJHG_MRActivity.this.toggleButton.setEnabled(false);
		setTitleView(this.contentView);
	}

	@Override
	protected final void onTitleClick(View button) {
		AdviserUtil.prepareAdviser();
		if (this.currentIndex == 1020) {
			super.onTitleClick(button);
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The ids are bound by position in layout br; remarkInput (fO) is the field used as the
		// buy amount.
		spinner = (Spinner) findViewById(R.id.jA);
		nameInput = (EditText) findViewById(R.id.fJ);
		amountInput = (EditText) findViewById(R.id.fP);
		remarkInput = (EditText) findViewById(R.id.fO);
		codeInput = (EditText) findViewById(R.id.fQ);
		countInput = (EditText) findViewById(R.id.fM);
		priceInput = (EditText) findViewById(R.id.fL);
		// ================================
		SubmitClickListener dclick = new SubmitClickListener(this);
		dateButton = (Button) findViewById(R.id.jB);
		dateButton.setOnClickListener(dclick);
		tradeDateText = AppGlobals.PrefsStore.getString("JY_BJHG_ZZRQ_DATE");
		Calendar calendar = Calendar.getInstance();
		tradeDate = calendar.getTime();
		// The initial end date is today's month and day one year ahead, with the month made
		// 1-based.
		year = calendar.get(Calendar.YEAR) + 1;
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Writes that default to the button, the fields and the prefs key, replacing any date
		// stored earlier.
		setDate(year, month, day);
		// ================================
		cancelButton = (Button) findViewById(R.id.w);
		cancelButton.setOnClickListener(dclick);
		submitButton = (Button) findViewById(R.id.x);
		submitButton.setOnClickListener(dclick);
		// ================================
		balanceInput = (EditText) findViewById(R.id.fK);
		valueInput = (EditText) findViewById(R.id.fN);
		checkBox = (CheckBox) findViewById(R.id.nX);
		// ================================
		setupSpinner();
	}

	// 提交处理方法
	public final void submitOrder() {
		// Unless the date checkbox is checked, an empty date is sent and any stored date is
		// ignored.
		String tradeDate = "";
		if (editable) {
			tradeDate = AppGlobals.PrefsStore.getString("JY_BJHG_ZZRQ_DATE");
		}
		int queryDir = 3;
		showLoading(this);
		String tradeInfo = AppContext.getTradeInfo(1);
		// The amount field is sent in the remark position of the request.
		String remark = remarkInput.getText().toString().trim();
		SubmitHelper.prepare();
		// Sends exchangeCode, holderCode and orderNo as they stand. The reply goes to a new
		// SubmitResponse.
		JyRequestSender.sendSubmit(exchangeCode, holderCode, tradeInfo, "BH",
				orderNo, remark, "", AppContext.getBranchCode(), AppContext
						.getUserCode(), null, null, tradeDate, null,
				new SubmitResponse(this, this), "bhhg_mr", queryDir);
	}

	// 查询处理方法
	public final void queryRecords() {
		// Asks again for the product records so that the displayed row reflects the state after
		// the buy. QueryResponse handles the reply.
		showLoading(this);
		String password = AppContext.getTradeInfo(1);
		int queryDir = 2;
		JyRequestSender.sendRecordQuery("BH", exchangeCode, holderCode,
				AppContext.getAccountInfo(1), password, orderNo, "", AppContext
						.getBranchCode(), AppContext.getUserCode(), queryDir,
				new QueryResponse(this, this));
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.prepareAdviser();
		if (this.currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:// 日期框
			// DatePickerDialog counts months from 0, so the 1-based month is lowered here and
			// raised again in DateSetListener.
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					year, month - 1, day);
			return datePickerDialog;
		}
		return null;
	}

	private void setupSpinner() {
		// Written by the product list screen before it navigates here, and reset to 0 in onResume.
		infoId = AppGlobals.PrefsStore.getInt("JY_BJHG_Info_ID");
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		// With no saved products the spinner gets no adapter. ItemSelectListener then ignores
		// selections.
		if (BjhgInfoStore.getItems() != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, BjhgInfoStore
							.getItems());
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
		}
		// Selecting a position triggers ItemSelectListener, which fills the inputs for that
		// product.
		spinner.setSelection(infoId);
		spinner.setOnItemSelectedListener(new ItemSelectListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored choice is set to 0 before setupSpinner reads it, so the rebuilt spinner
		// selects position 0.
		AppGlobals.PrefsStore.putInt("JY_BJHG_Info_ID", 0);
		setupSpinner();
		initView();
	}

	// 显示记录
	public final void showRecord(int index) {
		// index must be inside every BjhgInfoStore list. The amount field is left empty, and the
		// amount must be typed into remarkInput instead.
		nameInput.setText(BjhgInfoStore.getNameList()[index]);
		amountInput.setText("");
		codeInput.setText(BjhgInfoStore.getCodeList()[index]);
		countInput.setText(BjhgInfoStore.getCountList()[index]);
		priceInput.setText(BjhgInfoStore.getPriceList()[index]);
		balanceInput.setText(BjhgInfoStore.getBalanceList()[index]);
		valueInput.setText(BjhgInfoStore.getValueList()[index]);
		// A flag of 1 enables the checkbox and date button and checks the box; any other value
		// disables all three.
		editable = BjhgInfoStore.getDateEditableFlags()[index].equals("1");
		checkBox.setChecked(editable);
		checkBox.setEnabled(editable);
		dateButton.setEnabled(editable);
	}

	/**
	 * The amount typed (R.id.fO) is sent as the buy amount: it must be at least the product's
	 * minimum and a multiple of its unit; null when it is, else the reason.
	 */
	final String checkAmount() {
		// Empty or non-numeric text fails parseLong and asks for an amount.
		String text = remarkInput.getText().toString().trim();
		long amount;
		try {
			amount = Long.parseLong(text);
		} catch (NumberFormatException e) {
			return "请输入买入金额";
		}
		// Both bounds come from the selected product's entries in the value and unit lists, so the
		// index must match the spinner choice.
		long min = Long.parseLong(BjhgInfoStore.getValueList()[selectedIndex]);
		long unit = Long.parseLong(BjhgInfoStore.getUnitList()[selectedIndex]);
		// With min 1000 and unit 100: 900 fails the minimum, 1050 fails the multiple rule, and
		// 1200 passes.
		if (amount < min) {
			return "买入金额不能低于" + min + "元";
		}
		if (amount % unit != 0) {
			return "买入金额须为" + unit + "元的整数倍";
		}
		return null;
	}

	/** The date button opens the end-date picker, cancel clears the amount, submit checks the amount and buys. */
	static final class SubmitClickListener implements View.OnClickListener {
		private final JY_BJHG_MRActivity activity;

		SubmitClickListener(JY_BJHG_MRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			if (v == activity.dateButton) {
				// removeDialog forces onCreateDialog to build a new picker, so it opens on the
				// date last applied rather than a cached one.
				activity.removeDialog(0);
				activity.showDialog(0);
			} else if (v.getId() == R.id.w) {
				activity.remarkInput.setText("");
			} else if (v == activity.submitButton) {
				String error = activity.checkAmount();
				if (error != null) {
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
					return;
				}
				activity.submitOrder();
			}
		}
	}

	/** The buy reply: its entrust number, or the server's reason. */
	static final class SubmitResponse extends RequestCallback<JY_BJHG_MRActivity> {
		SubmitResponse(Activity activity, JY_BJHG_MRActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On success the toast shows the contract (entrust) number from the TradeResponse;
			// otherwise it shows the server message.
			String text = ptl.serverErrCode != 0 ? ptl.serverMsg
					: "委托已提交，合同号：" + ((TradeResponse) ptl).entrustNo;
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			// Only a successful buy clears the amount and reloads the records.
			if (ptl.serverErrCode == 0) {
				owner.remarkInput.setText("");
				owner.queryRecords();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The products and the account's cash again: the chosen product's row is shown anew. */
	static final class QueryResponse extends RequestCallback<JY_BJHG_MRActivity> {
		QueryResponse(Activity activity, JY_BJHG_MRActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A failed query leaves both the store and the displayed row unchanged.
			if (ptl.serverErrCode == 0) {
				BjhgInfoStore.save((BjhgInfoMsg) ptl);
				owner.showRecord(owner.selectedIndex);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The end date can be set only while the box is checked. */
	static final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final JY_BJHG_MRActivity activity;

		CheckChangeListener(JY_BJHG_MRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// The checkbox alone decides whether submitOrder sends the stored date, and it enables
			// the date button to match.
			activity.editable = checked;
			activity.dateButton.setEnabled(checked);
		}
	}

	/** A product chosen: its row is shown and becomes the one bought. */
	static final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
		private final JY_BJHG_MRActivity activity;

		ItemSelectListener(JY_BJHG_MRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions are ignored while no products are saved, because the code lists below
			// would be missing.
			if (BjhgInfoStore.getItems() == null) {
				return;
			}
			activity.selectedIndex = position;
			// orderNo follows the spinner, so submitOrder and queryRecords always use the product
			// shown.
			activity.orderNo = BjhgInfoStore.getCodeList()[position];
			activity.showRecord(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_BJHG_MRActivity activity;

		DateSetListener(JY_BJHG_MRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is 0-based; setDate expects 1 to 12.
			applyDate(activity, year, monthOfYear + 1, dayOfMonth);
		}
	}
}
