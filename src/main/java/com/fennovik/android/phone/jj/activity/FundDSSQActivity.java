/*
 * Builds and submits a regular-redemption application. Typing a six-character code sends a
 * fund-information query, and SubmitListener stores the reply in fundDetail and loads its share
 * types, accounts and redemption types into the spinners. The period spinner's position decides
 * whether the day spinner offers 28 month days or 5 weekdays, and the date buttons share one
 * DatePickerDialog that autoFill routes to the start or end date. The submit button checks the
 * input, shows a summary built by buildOrderParams, and on confirmation sends a "fund_dssq" order
 * whose reply clears the form.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.FundRequestHelper;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.fund.FundDssqRequest;
import com.fennovik.common.protocol.fund.FundInfoResponse;
import com.fennovik.common.protocol.service.NetMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：基金定赎申请
 */
public class FundDSSQActivity extends FundBaseActivity {
	private Button	 submitButton;
	
	SubmitListener 		 submitListener;
	SpinnerItemListener  spinnerListener;
	private LinearLayout upperLayout;
	private LinearLayout lowerLayout;
	
	String []  dayOfMonthOptions;
	String []  weekdayOptions;
	String []  rangeLabels;
	String		   fundCode;
	boolean		   checked;	
	boolean		   agreed;
	String 		   startDateText	;
	String 		 	endDateText		;
	Date 			startDate,
					endDate			;
	
	int 		   dayOfMonth;
	int 		   selectedTermIndex;
	int			   selectedIndex;	

	
	int			 currentYear		;
	int 		 currentMonth		;
	int		     currentDay			;
	private int	 startDateValue		;
	private int	 endDateValue		;

	FundDssqRequest	 requestModel		;
	private Button startDateButton	;
	private Button endDateButton	;
	FundInfoResponse fundDetail	;
	
	private DatePickerDialog.OnDateSetListener  dateSetListener			;
	DatePickerDialog   		   datePicker				;

	private String[] 	periodTypes = { "每月", "每周" };       // 定赎周期选项
	Spinner 			periodSpinner;
	Spinner 			termSpinner;
	Spinner 			dayOfMonthSpinner;
	Spinner 		weekdaySpinner;
	
	EditText searchEdit;
	EditText fundNameEdit;
	EditText fundCodeEdit;
	EditText amountEdit;
	EditText dateEdit;
	
	public boolean autoFill;
	protected String selectedCode;

	/**
	 * Left-pads to two digits: 3 gives "03" and 12 stays "12".
	 */
	private static String padTwoDigits(int value) {
		return value < 10 ? ("0" + value) : ("" + value);
	}
		
	/**
	 * The button shows unpadded parts, while startDateText is the padded yyyyMMdd form sent with
	 * the order. For example, month 3 and day 7 give a button ending "-3-7" and text ending
	 * "0307". A parse failure is swallowed and leaves the previous startDate.
	 */
	private void setStartDate(int year, int month, int day) {		
		startDateButton.setText("" + year + "-" + month + "-" + day);
		startDateText = "" + year;
		startDateText += padTwoDigits(month);
		startDateText += padTwoDigits(day);
		startDateValue = Integer.valueOf(startDateText);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {			
			startDate = sdf.parse(startDateText);
		} catch (Exception e) {
		}		
	}

	/**
	 * datePicker stays null until onCreateDialog(0) has run, so before the first dialog this does
	 * nothing.
	 */
	static void updateDatePicker(FundDSSQActivity activity, int year, int month, int day) {
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(year, month, day);
		}
	}

	// 用查询到的基金信息填充界面
	static void showFundInfo(FundDSSQActivity activity, ProtocolMessage response) {
		// The spinner held in dayOfMonthSpinner receives the share types, and its selection goes
		// to selectedIndex. termSpinner receives the account names, and its selection goes to
		// selectedTermIndex. Both indexes are later used against the same reply's arrays.
		FundInfoResponse detail = (FundInfoResponse) response;
		activity.fundNameEdit.setText(detail.fundName);
		activity.fundCodeEdit.setText(detail.fundCode);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, detail.shareTypes);
		activity.dayOfMonthSpinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.dayOfMonthSpinner.setOnItemSelectedListener(new ShareTypeSelectedListener(activity));
		ArrayAdapter<String> termAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, detail.accountNames);
		activity.termSpinner.setAdapter(termAdapter);
		termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.termSpinner.setOnItemSelectedListener(new AccountSelectedListener(activity));
		activity.termSpinner.setSelection(0, true);
		// The period spinner's fixed "每月"/"每周" options are replaced by the reply's redeemTypes.
		// From then on its position feeds setupDaySpinner through RedeemTypeSelectedListener.
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, detail.redeemTypes);
		activity.periodSpinner.setAdapter(periodAdapter);
		periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.periodSpinner.setOnItemSelectedListener(new RedeemTypeSelectedListener(activity));
		activity.periodSpinner.setSelection(0, true);
	}
	
	/**
	 * Same as setStartDate, but for the end date: the unpadded button text, the padded yyyyMMdd
	 * text and the parsed Date.
	 */
	final void setEndDate(int year, int month, int day){
		endDateButton.setText("" + year + "-" + month + "-" + day);
		endDateText = "" + year;
		endDateText += padTwoDigits(month);
		endDateText += padTwoDigits(day);
		endDateValue = Integer.valueOf(endDateText);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {			
			endDate = sdf.parse(endDateText);
		} catch (Exception e) {
		}
	}

	// 按周期类型（0 每月，1 每周）填充日期选项
	static void setupDaySpinner(FundDSSQActivity activity, int periodType) {
		// The spinner is looked up again on each call. Period 0 offers "1号" to "28号" and period 1
		// offers the five weekdays; any other value leaves the spinner as it was. Either listener
		// stores position + 1 in dayOfMonth, so it ranges over 1 to 28 or 1 to 5.
		activity.weekdaySpinner = (Spinner) activity.findViewById(R.id.ie);
		if (periodType == 0) {
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.dayOfMonthOptions);
			activity.weekdaySpinner.setAdapter(spinnerAdapter);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.weekdaySpinner.setOnItemSelectedListener(new MonthDaySelectedListener(activity));
		} else if (periodType == 1) {
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.weekdayOptions);
			activity.weekdaySpinner.setAdapter(spinnerAdapter);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.weekdaySpinner.setOnItemSelectedListener(new WeekdaySelectedListener(activity));
		}
	}

	/**
	 * The reply goes to submitListener, whose onSuccess stores fundDetail and fills the form.
	 */
	static void requestFundInfo(FundDSSQActivity activity) {
		activity.showLoading(activity);
		FundRequestHelper.queryFundDssq(AppContext.getFundAccount(1), activity.fundCode, "0",
				AppContext.getTaAccount(1), "603", activity.submitListener, "fund_dssq", 3);
	}

	static void clearInput(FundDSSQActivity activity) {
		// Clearing searchEdit also runs CodeTextWatcher, which sets fundDetail to null. A length
		// of 0 sends no query, so a new code must be entered before the next submission.
		activity.searchEdit.setText("");
		activity.fundNameEdit.setText("");
		activity.fundCodeEdit.setText("");
		activity.amountEdit.setText("");
		activity.dayOfMonthSpinner.setSelection(0, true);
		activity.fundCode = "";
		activity.periodSpinner.setSelection(0, true);
		activity.termSpinner.setSelection(0, true);
		activity.weekdaySpinner.setSelection(0, true);
	}
	
	/**
	 * Calendar months are 0-based, hence the +1. The end date is 30 years ahead on the same month
	 * and day: 2012-02-14 gives 20420214. From 2012-02-29, the end date becomes 2042-02-28.
	 */
	private void initDefaultDate(){
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Both dates start as now. setEndDate and setStartDate then overwrite them and need the
		// date buttons found in loadData, and dateEdit shows today unpadded.
		startDate = endDate = c.getTime();
		currentYear 	= c.get(java.util.Calendar.YEAR);
		currentMonth 	= c.get(java.util.Calendar.MONTH) + 1;
		currentDay 		= c.get(java.util.Calendar.DAY_OF_MONTH);
		
		java.util.Calendar end = (java.util.Calendar) c.clone();
		end.add(java.util.Calendar.YEAR, 30);
		setEndDate(end.get(java.util.Calendar.YEAR), end.get(java.util.Calendar.MONTH) + 1, end.get(java.util.Calendar.DAY_OF_MONTH));
		setStartDate(currentYear, currentMonth, currentDay);
		
		dateEdit.setText("" + currentYear + "-" + currentMonth + "-" + currentDay);
	}
	
	/**
	 * The day options stop at 28, so every month has each choice. The year, month and day set here
	 * are replaced by initDefaultDate in loadData and onResume.
	 */
	public FundDSSQActivity(){
		super();
		
		dayOfMonthOptions = new String[28];
		for(int i=0;i<28;++i)
			dayOfMonthOptions[i] = (i+1)+"号";
		weekdayOptions = new String[5];
		weekdayOptions[0] = "星期一";
		weekdayOptions[1] = "星期二";
		weekdayOptions[2] = "星期三";
		weekdayOptions[3] = "星期四";
		weekdayOptions[4] = "星期五";
		
		selectedIndex    	= 0;
		fundCode         	= "";
		dayOfMonth       	= 0;
		selectedTermIndex 	= 0;
		checked          	= false;
		submitListener   	= new SubmitListener(this, this);
		spinnerListener  	= new SpinnerItemListener(this, this);
		agreed           	= false;
		autoFill			= false;
		currentYear			= 2012;
		currentMonth		= 2;
		currentDay			= 14;
		
		dateSetListener = new DateSetListener(this);
		
		currentIndex = 2050;
		setBottomEnabled(false);
	}

	/**
	 * 构建订单参数数组
	 */
	public final String[] buildOrderParams(ProtocolMessage response, int tradeType) {
		// Produces nine display strings for the confirmation dialog. Its side effect, selectedCode
		// taken from shareTypeCodes[selectedIndex], is read by the order built after confirmation,
		// so this must run before that order is built.
		String[] rtn = new String[9];
		FundInfoResponse detail = (FundInfoResponse)response;
		rtn[0] = detail.fundAccount;
		rtn[1] = detail.fundName;
		rtn[2] = detail.netValue;
		// The periodSpinner position indexes redeemTypes, which holds because showFundInfo loaded
		// that array into the spinner.
		rtn[3] = detail.redeemTypes[periodSpinner.getSelectedItemPosition()];

		// A tradeType other than 0 or 1 leaves rtn[4] null.
		if(tradeType == 0){
			rtn[4] = dayOfMonthOptions[weekdaySpinner.getSelectedItemPosition()];
		} else if(tradeType == 1){
			rtn[4] = weekdayOptions[weekdaySpinner.getSelectedItemPosition()];
		}

		rtn[5] = amountEdit.getText().toString();
		rtn[6] = startDateButton.getText().toString();
		rtn[7] = endDateButton.getText().toString();

		// The account is shown as code and name from the same selectedTermIndex that sets the
		// order's accountCode.
		rtn[8] = detail.accountCodes[selectedTermIndex] + " " + detail.accountNames[selectedTermIndex];

		selectedCode = detail.shareTypeCodes[selectedIndex];

		return rtn;
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("定赎申请 ");
	}
	
	@Override	
	protected final int getFallbackLayoutId(){
		return R.layout.s;
	}
	
	/**
	 * The views must be found before initDefaultDate, which writes to both date buttons and to
	 * dateEdit. Setting the initial period selection runs PeriodSpinnerListener, which fills the
	 * day spinner.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		
		searchEdit = (EditText)findViewById(R.id.gk);
		fundNameEdit = (EditText)findViewById(R.id.gm);
		fundCodeEdit = (EditText)findViewById(R.id.gl);
		
		amountEdit = (EditText)findViewById(R.id.gw);
		// Every edit of the amount field also passes through a DecimalTextWatcher built with 2.
		amountEdit.addTextChangedListener(new DecimalTextWatcher(2));
		
		dateEdit = (EditText)findViewById(R.id.gX);
		
		submitButton 		= (Button)findViewById(R.id.bJ);
		upperLayout = (LinearLayout)findViewById(R.id.kY);
		lowerLayout = (LinearLayout)findViewById(R.id.kV);
		
		searchEdit.addTextChangedListener(new CodeTextWatcher(this));
		
		DateButtonClickListener dateListener = new DateButtonClickListener(this);
		startDateButton = (Button)findViewById(R.id.l);
		startDateButton.setOnClickListener(dateListener);
		endDateButton = (Button)findViewById(R.id.k);
		endDateButton.setOnClickListener(dateListener);
		
		termSpinner = ((Spinner)findViewById(R.id.hY));
		dayOfMonthSpinner = ((Spinner)findViewById(R.id.id));
		
		periodSpinner = ((Spinner)findViewById(R.id.if__2));
		if(periodSpinner != null){
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_item, periodTypes);
			periodSpinner.setAdapter(spinnerAdapter);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			periodSpinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));
			periodSpinner.setSelection(0, true);
		}
		
		submitButton 		= (Button)findViewById(R.id.bJ);
		SubmitClickListener submitListener = new SubmitClickListener(this);
		submitButton.setOnClickListener(submitListener);
		
		initDefaultDate();
	}
	
	/**
	 * currentMonth is 1-based while DatePickerDialog takes a 0-based month, hence the - 1. Dialogs
	 * shown through showDialog are cached by id, so this one picker, with its first initial date,
	 * serves both date buttons.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {			
		case 0:
			datePicker = new DatePickerDialog(this, dateSetListener, currentYear, currentMonth - 1, currentDay); 
			dialog = datePicker;
			break;
		default:
		}
		return dialog;
	}
	
	/**
	 * Each return to the screen resets both dates to the defaults, discarding dates picked
	 * earlier.
	 */
	@Override
	protected void onResume(){
		initDefaultDate();
		
		super.onResume();
	}
	
	@Override
	protected void onPause(){		
		super.onPause();
	}
	

	/** A six-digit code asks for the held fund's information. */
	static final class CodeTextWatcher implements TextWatcher {
		private final FundDSSQActivity activity;

		CodeTextWatcher(FundDSSQActivity activity) {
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
			// Any edit drops the fetched fund, so submit is refused until a reply arrives for the
			// current code. Only an exact length of 6 sends a query: 5 or 7 characters send
			// nothing.
			activity.fundDetail = null;
			if (s.length() == 6) {
				activity.fundCode = s.toString();
				requestFundInfo(activity);
			}
		}
	}

	/** The start or end date button opens the date picker for it. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final FundDSSQActivity activity;

		DateButtonClickListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// autoFill is true only for the end-date button R.id.k, so DateSetListener writes the
			// end date for it and the start date for any other view.
			activity.autoFill = v.getId() == R.id.k;
			activity.showDialog(0);
		}
	}

	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final FundDSSQActivity activity;

		DateSetListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker reports a 0-based month, so it is shifted to 1-based before the date is
			// stored.
			if (activity.autoFill) {
				activity.setEndDate(year, month + 1, day);
			} else {
				activity.setStartDate(year, month + 1, day);
			}
		}
	}

	static final class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		PeriodSpinnerListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setupDaySpinner(activity, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class MonthDaySelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		MonthDaySelectedListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Day choice 1 to 28 from positions 0 to 27.
			activity.dayOfMonth = position + 1;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class WeekdaySelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		WeekdaySelectedListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Weekday 1 to 5 from positions 0 to 4. It shares the dayOfMonth field, so the order's
			// day is read against whichever period is selected.
			activity.dayOfMonth = position + 1;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class ShareTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		ShareTypeSelectedListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		AccountSelectedListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedTermIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class RedeemTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundDSSQActivity activity;

		RedeemTypeSelectedListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position is passed as the period type, so only positions 0 and 1 rebuild the day
			// spinner.
			activity.checked = position != 0;
			setupDaySpinner(activity, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The redemption to confirm; confirmed, it is applied for. */
	static final class SubmitClickListener implements View.OnClickListener {
		private final FundDSSQActivity activity;

		SubmitClickListener(FundDSSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// agreed is set when an order is sent and cleared in SpinnerItemListener.onShowStatus,
			// so while an order is outstanding, clicks show the toast. A missing fund or an empty
			// amount is refused the same way.
			if (activity.fundDetail == null || activity.amountEdit.getText().length() == 0 || activity.agreed) {
				Toast.makeText(activity, "请输入基金代码和份额", Toast.LENGTH_SHORT).show();
				return;
			}
			// The period position is used twice: as tradeType for the summary and as the order's
			// period value.
			final int period = activity.periodSpinner.getSelectedItemPosition();
			final String[] p = activity.buildOrderParams(activity.fundDetail, period);
			new AlertDialog.Builder(activity).setTitle("定赎申请")
					.setMessage("基金账号：" + p[0] + "\n基金名称：" + p[1] + "\n净值：" + p[2] + "\n周期：" + p[3] + p[4]
							+ "\n份额：" + p[5] + "\n起止日期：" + p[6] + "至" + p[7] + "\n账户：" + p[8])
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FundDssqRequest order = new FundDssqRequest("fund_dssq");
							order.account = AppContext.getFundAccount(1);
							order.fundCode = activity.fundDetail.fundCode;
							order.fundAccount = activity.fundDetail.fundAccount;
							order.shares = p[5];
							order.period = String.valueOf(period);
							// day is dayOfMonth as last set by the day spinner: 1 to 28 for
							// position 0 and 1 to 5 for position 1.
							order.day = String.valueOf(activity.dayOfMonth);
							order.shareType = activity.selectedCode;
							order.accountCode = activity.fundDetail.accountCodes[activity.selectedTermIndex];
							order.startDate = activity.startDateText;
							order.endDate = activity.endDateText;
							activity.requestModel = order;
							// Set before sending so that a second click cannot submit again until
							// the reply's status clears it.
							activity.agreed = true;
							activity.showLoading(activity);
							FundRequests.sendProtocol(order, activity.spinnerListener);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The held fund's information. */
	static final class SubmitListener extends RequestCallback<FundDSSQActivity> {
		SubmitListener(Activity activity, FundDSSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// The fund info is stored first, since both submit checks and buildOrderParams read
			// fundDetail.
			owner.fundDetail = (FundInfoResponse) ptl;
			showFundInfo(owner, owner.fundDetail);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The redemption applied for: its number, then an empty form. */
	static final class SpinnerItemListener extends RequestCallback<FundDSSQActivity> {
		SpinnerItemListener(Activity activity, FundDSSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrderResult(owner, "定赎申请已提交，协议号：" + ((FundDssqRequest) ptl).planId);
			// After the plan number is shown, the form is emptied, which also drops fundDetail
			// through the search field's watcher.
			clearInput(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Clearing agreed on any status lets submit work again, whether the order was accepted
			// or refused.
			owner.agreed = false;
			owner.dismissLoading();
		}
	}
}
