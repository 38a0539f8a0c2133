/*
 * Collects a fund investment plan application and submits it. Typing six characters into
 * accountEdit sends a fund lookup, and its reply, in FundDTSQTradeCallback, becomes requestInfo
 * and fills the fund name, code and first bank card. Every edit first clears requestInfo, so
 * confirming works only after the lookup for the current text has answered. The period, day and
 * term spinners and the shared date picker keep periodIndex, dayIndex and the start and end date
 * strings. The confirm button shows buildRequestParams in a dialog, then sends a FundPlanMsg, and
 * FundDTSQQueryCallback shows the plan number and clears the form.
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
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalDigitsWatcher;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMsg;
import com.fennovik.common.protocol.fund.FundInfoMsg;
import com.fennovik.common.protocol.fund.FundPlanMsg;
import com.fennovik.common.protocol.service.NetMsg;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 基金定投申请
 */
public class FundDTSQActivity extends FundBaseActivity {
	private Button confirmButton;
	EditText amountEdit;
	EditText accountEdit;

	EditText limitEdit;
	EditText countEdit;
	EditText dateText;

	EditText fundNameEdit;
	EditText fundCodeEdit;
	EditText bankCardEdit;

	/**
	 * Last plan message sent, stored just before it is posted.
	 */
	FundPlanMsg queryInfo;
	/**
	 * Reply to the last fund lookup; it is null until that reply arrives and again after each edit
	 * of accountEdit, and while null the confirm button refuses.
	 */
	FundInfoMsg requestInfo;

	LinearLayout periodDayLayout;
	LinearLayout weekdayLayout;
	LinearLayout startDateLayout;
	LinearLayout endDateLayout;
	Spinner periodSpinner;
	Spinner dayOfPeriodSpinner;
	Spinner typeSpinner;
	Spinner termSpinner;

	private Button startDateButton;
	private Button endDateButton;

	private int startDateInt;
	private int endDateInt;
	Date startDate;
	Date endDate;
	DatePickerDialog datePicker;
	String startDateStr;
	String endDateStr;

	/**
	 * The six characters last typed into accountEdit, sent as the key of the fund lookup; reset by
	 * clearInputs.
	 */
	String selectedValue = "";

	/**
	 * periodIndex is the period spinner position (0 monthly, 1 weekly), and dayIndex is the
	 * one-based position chosen in the day spinner; both are sent in the plan.
	 */
	int periodIndex = 0;
	int dayIndex = 0;

	String[] dayOptions;

	private String[] periodOptions = new String[] { "每月", "每周" };

	/**
	 * Runs only to the 28th, a day that exists in every month.
	 */
	String[] monthDayOptions = new String[] { "1号", "2号", "3号", "4号", "5号",
			"6号", "7号", "8号", "9号", "10号", "11号", "12号", "13号", "14号", "15号",
			"16号", "17号", "18号", "19号", "20号", "21号", "22号", "23号", "24号",
			"25号", "26号", "27号", "28号", };
	String[] weekDayOptions = new String[]{"星期一","星期二","星期三","星期四","星期五"};

	String[] typeOptions;
	private String[] termOptions;

	public FundDTSQActivity() {
		typeOptions= ResUtil.getStringArray( R.array.ej);
		currentIndex = 2027;
		setBottomEnabled(false);
	}

	/**
	 * 清空输入并把下拉框恢复到第一项
	 */
	static void clearInputs(FundDTSQActivity activity) {
		// Setting accountEdit to empty runs FundDTSQAccountWatcher, which clears requestInfo, so
		// the next plan needs a new lookup.
		activity.accountEdit.setText("");
		activity.fundNameEdit.setText("");
		activity.fundCodeEdit.setText("");
		activity.amountEdit.setText("");
		activity.countEdit.setText("");
		activity.limitEdit.setText("");
		activity.bankCardEdit.setText("");
		activity.selectedValue = "";
		activity.periodSpinner.setSelection(0, true);
		activity.termSpinner.setSelection(0, true);
		activity.typeSpinner.setSelection(0, true);
		activity.dayOfPeriodSpinner.setSelection(0, true);
	}

	static void updateDatePicker(FundDTSQActivity activity, int year, int month, int day) {
		// Does nothing until the picker exists; onCreateDialog creates it the first time
		// showDialog(0) runs.
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(year, month, day);
		}
	}

	static void showFundInfo(FundDTSQActivity activity, ProtocolMsg info) {
		FundInfoMsg fundInfo = (FundInfoMsg) info;
		activity.fundNameEdit.setText(fundInfo.fundName);
		activity.fundCodeEdit.setText(fundInfo.fundCode);
		// Only the first bank card of the reply is shown, and this field's text is what the plan
		// sends as bankCard.
		activity.bankCardEdit.setText(fundInfo.bankCards[0]);
	}

	/**
	 * 按周期类型（0：每月，1：每周）填充日期下拉框
	 */
	static void initDayOfPeriodSpinner(FundDTSQActivity activity, int periodType) {
		// Looks the spinner up again and replaces its adapter and listener: 0 lists 1号 to 28号, 1
		// lists 星期一 to 星期五, and any other value leaves the spinner unchanged apart from the
		// lookup.
		activity.dayOfPeriodSpinner = (Spinner) activity.findViewById( R.id.hZ);
		if (periodType == 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.monthDayOptions);
			activity.dayOfPeriodSpinner.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.dayOfPeriodSpinner.setOnItemSelectedListener(new FundDTSQMonthDayListener(activity));
		} else if (periodType == 1) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.weekDayOptions);
			activity.dayOfPeriodSpinner.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.dayOfPeriodSpinner.setOnItemSelectedListener(new FundDTSQWeekDayListener(activity));
		}
	}

	static void updateStartDate(FundDTSQActivity activity, int year, int month, int date) {
		activity.setStartDate(year, month, date);
	}

	static void requestFundInfo(FundDTSQActivity activity) {
		activity.showLoading(activity);
		// The lookup carries the branch number and account from AppContext and the typed code; its
		// reply goes to tradeCallback.
		FundRequests.queryFund(AppContext.getBranchNo(1), activity.selectedValue, "0",
				AppContext.getAccount(1), "255", activity.tradeCallback, "fund_dtsq", 2);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		accountEdit = (EditText) findViewById( R.id.gk);
		fundNameEdit = (EditText) findViewById( R.id.gm);
		fundCodeEdit = (EditText) findViewById( R.id.gl);
		bankCardEdit = (EditText) findViewById( R.id.gM);

		amountEdit = (EditText) findViewById( R.id.gx);
		amountEdit.addTextChangedListener(new DecimalDigitsWatcher(2));//申购的时候有两位小数位数的限制
		
		dateText = (EditText) findViewById( R.id.gX);
		confirmButton = (Button) findViewById( R.id.bJ);

		limitEdit = (EditText) findViewById( R.id.gC);
		limitEdit.addTextChangedListener(new DecimalDigitsWatcher(2));//申购的时候有两位小数位数的限制
		countEdit = (EditText) findViewById( R.id.gB);

		periodDayLayout = (LinearLayout) findViewById( R.id.kY);
		weekdayLayout=(LinearLayout) findViewById( R.id.kV);

		startDateLayout = (LinearLayout) findViewById( R.id.la);
		endDateLayout = (LinearLayout) findViewById( R.id.lb);

		accountEdit.addTextChangedListener(new FundDTSQAccountWatcher(this, (byte) 0));
		//-日期
		FundDTSQDateClickListener clickListener = new FundDTSQDateClickListener(this);
		// initDefaultDates, called at the end of loadData and in onResume, writes to both date
		// buttons and dateText, so they must be found before it runs.
		startDateButton = (Button) findViewById( R.id.l);
		startDateButton.setOnClickListener(clickListener);
		endDateButton = (Button) findViewById( R.id.k);
		endDateButton.setOnClickListener(clickListener);

		periodSpinner = (Spinner) findViewById( R.id.ia);
		//每月，每周
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.periodOptions);
		periodSpinner.setAdapter(periodAdapter);
		periodAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		periodSpinner.setOnItemSelectedListener(new FundDTSQPeriodListener(this));
		// FundDTSQPeriodListener fills the day spinner with month days when the first period is
		// selected.
		periodSpinner.setSelection(0, true);

		termSpinner = (Spinner) findViewById( R.id.ib);
		termOptions = ResUtil.getStringArray( R.array.do__2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.termOptions);
		termSpinner.setAdapter(adapter);
		adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setOnItemSelectedListener(new FundDTSQTermListener(this));
		termSpinner.setSelection(0, true);

		typeSpinner = (Spinner) findViewById( R.id.ig);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeOptions);
		typeSpinner.setAdapter(typeAdapter);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setOnItemSelectedListener(new FundDTSQTypeListener(this));
		typeSpinner.setSelection(0, true);

		confirmButton = (Button) findViewById( R.id.bJ);
		confirmButton.setOnClickListener(new FundDTSQConfirmListener(this));

		//-设置时间初始化
		initDefaultDates();
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.u;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("定投申请");
	}
	
	/**
	 * Sets the start to today and the end to 30 years later, both through the setters, so the
	 * button texts and yyyyMMdd strings agree. With year Y, month 3 and day 5, the start button
	 * reads Y-3-5 with startDateStr Y0305, and the end reads (Y+30)-3-5.
	 */
	final void initDefaultDates() {
		Calendar calendar = Calendar.getInstance();
		startDate = calendar.getTime();//默认是当前的日期
		endDate = calendar.getTime();//默认是当前的日期
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;//在内存中，月是从0到11，而picker上显示的是1到12,所以记得+1
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Cloned so that calendar itself stays on today while 30 years are added.
		Calendar end = (Calendar) calendar.clone();
		end.add(Calendar.YEAR, 30);
		setEndDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
		setStartDate(currentYear,currentMonth,currentDay);
		dateText.setText(currentYear+"-"+currentMonth+"-"+currentDay);
	}

	
	/**
	 * Pads 7 to "07" and leaves 12 as "12", so month and day always take two digits in the
	 * yyyyMMdd strings.
	 */
	private static String padTwoDigits(int value) {
		String valueStr = "";
		if (value < 10) {
			valueStr = "0" + value;
		} else {
			valueStr = "" + value;
		}
		return valueStr;
	}

	/**
	 * Takes a one-based month. The button shows the date unpadded, while startDateStr, which the
	 * plan sends, is yyyyMMdd; if parsing fails the exception is dropped and startDate keeps its
	 * previous value.
	 */
	private void setStartDate(int year, int month, int date) {
		startDateButton.setText(year + "-" + month + "-" + date);
		startDateStr = (year + padTwoDigits(month) + padTwoDigits(date));
		startDateInt = Integer.valueOf(startDateStr);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = dateFormat.parse(startDateStr);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns nine values: fund account, fund name, period label, day label, amount text, term
	 * label, two term details and the reply's extraInfo. Only slots 6 and 7 depend on
	 * terminationType: 0 puts the start and end button texts there, 1 the count text and 2 the
	 * limit text, and other values leave both null.
	 */
	public final String[] buildRequestParams(ProtocolMsg info, int peroidType,
			int terminationType) {
		FundInfoMsg requestInfo = (FundInfoMsg) info;
		String[] values = new String[] {
				requestInfo.fundAccount, requestInfo.fundName,
				this.periodOptions[this.periodSpinner.getSelectedItemPosition()],
				null,
				amountEdit.getText().toString(), this.termOptions[this.termSpinner.getSelectedItemPosition()],
				null,
				null,
				requestInfo.extraInfo,
		};
		 // Monthly with the day spinner on its 15th entry gives 15号, and weekly on its third entry
		 // gives 星期三; any other period type leaves slot 3 null.
		 if (peroidType == 0) {// 周期二值为：月
			 values[3] = this.monthDayOptions[this.dayOfPeriodSpinner.getSelectedItemPosition()];
		 } else if (peroidType == 1){// 周期二值为：周 
			 values[3] = this.weekDayOptions[this.dayOfPeriodSpinner.getSelectedItemPosition()];
		 }
		 //0：起止日期，1：执行次数，2：总金额上限
		 if (terminationType==0) {
			 values[6] = this.startDateButton.getText().toString();
			 values[7] = this.endDateButton.getText().toString();
		} else if(terminationType==1){
			 values[6] = this.countEdit.getText().toString();// 执行次数
		}else if (terminationType==2) {
			 values[6] = this.limitEdit.getText().toString();// 总金额上限
		}
			
		return values;
		
	}

	//日期选择对话框
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Only id 0 builds a dialog, the date picker, and other ids return null; currentMonth is
		// one-based while the picker takes zero-based months, hence currentMonth - 1.
		Dialog dialog = null;
		switch (id) {
		case 0:
			datePicker=new DatePickerDialog(this,dateSetListener, currentYear,currentMonth-1,currentDay);
			dialog=datePicker;
			break;
		}
		return dialog;

	}
	
	/**
	 * Year, one-based month and day of today, set by initDefaultDates and used as the picker's
	 * first date.
	 */
	int currentYear=2012;
	int currentMonth=2;
	int currentDay=14;
	
	private DatePickerDialog.OnDateSetListener dateSetListener=new FundDTSQDateSetListener(this);

	/**
	 * Works like setStartDate, but for the end button, endDateStr and endDate.
	 */
	final void setEndDate(int year, int month, int date) {
		endDateButton.setText(year + "-" + month + "-" + date);
		endDateStr = (year + padTwoDigits(month) + padTwoDigits(date));
		endDateInt = Integer.valueOf(endDateStr);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = dateFormat.parse(endDateStr);
		} catch (Exception e) {
		}
	}

	/**
	 * True when the end date button opened the picker and false for the start button;
	 * FundDTSQDateSetListener reads it to choose which date to set.
	 */
	boolean enabled = false;

	@Override
	protected void onResume() {
		// Every resume resets both dates to today and 30 years later, dropping any dates picked
		// before the pause.
		this.initDefaultDates();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	FundDTSQTradeCallback tradeCallback = new FundDTSQTradeCallback(this,this);
	FundDTSQQueryCallback queryCallback = new FundDTSQQueryCallback(this,this);
	
	/**
	 * Set when a plan is sent and cleared in FundDTSQQueryCallback.onShowStatus; while it is set,
	 * the confirm button only shows a toast.
	 */
	boolean isSubmitting = false;
	/**
	 * Set true once a plan reply has passed the refusal check.
	 */
	public boolean confirmed = false;

	/** A six-digit fund code asks for the fund's information. */
	static final class FundDTSQAccountWatcher implements TextWatcher {
		private final FundDTSQActivity activity;

		FundDTSQAccountWatcher(FundDTSQActivity activity, byte unused) {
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
			activity.requestInfo = null;
			// Any change drops requestInfo, and only text of exactly six characters starts a
			// lookup, so shorter or longer text keeps confirmation blocked.
			if (s.length() == 6) {
				activity.selectedValue = s.toString();
				requestFundInfo(activity);
			}
		}
	}

	/** The start or end date button opens the date picker for it. */
	static final class FundDTSQDateClickListener implements View.OnClickListener {
		private final FundDTSQActivity activity;

		FundDTSQDateClickListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// R.id.k is the end date button; any other id, here the start button, counts as the
			// start.
			activity.enabled = v.getId() == R.id.k;
			activity.showDialog(0);
		}
	}

	static final class FundDTSQDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final FundDTSQActivity activity;

		FundDTSQDateSetListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker reports a zero-based month, so one is added for the setters, which take
			// one-based months.
			if (activity.enabled) {
				activity.setEndDate(year, month + 1, day);
			} else {
				updateStartDate(activity, year, month + 1, day);
			}
		}
	}

	/** Monthly or weekly: the day list follows. */
	static final class FundDTSQPeriodListener implements AdapterView.OnItemSelectedListener {
		private final FundDTSQActivity activity;

		FundDTSQPeriodListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the period and rebuilds the day spinner to match it.
			activity.periodIndex = position;
			initDayOfPeriodSpinner(activity, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class FundDTSQMonthDayListener implements AdapterView.OnItemSelectedListener {
		private final FundDTSQActivity activity;

		FundDTSQMonthDayListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stored one-based: the first entry, 1号, gives 1.
			activity.dayIndex = position + 1;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class FundDTSQWeekDayListener implements AdapterView.OnItemSelectedListener {
		private final FundDTSQActivity activity;

		FundDTSQWeekDayListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The first entry, 星期一, gives 1, so weekdays run from 1 to 5.
			activity.dayIndex = position + 1;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** How the plan ends: its dates, a number of times or a total amount. */
	static final class FundDTSQTermListener implements AdapterView.OnItemSelectedListener {
		private final FundDTSQActivity activity;

		FundDTSQTermListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 shows the start and end date layouts, 1 shows periodDayLayout and 2 shows
			// weekdayLayout; each position hides the others.
			activity.startDateLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			activity.endDateLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			activity.periodDayLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
			activity.weekdayLayout.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class FundDTSQTypeListener implements AdapterView.OnItemSelectedListener {
		private final FundDTSQActivity activity;

		FundDTSQTypeListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only reports user activity; the chosen type is not stored.
			AdviserUtil.onUserAction();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The plan to confirm; confirmed, it is applied for. */
	static final class FundDTSQConfirmListener implements View.OnClickListener {
		private final FundDTSQActivity activity;

		FundDTSQConfirmListener(FundDTSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The same toast covers a missing fund lookup, an empty amount and a plan that is
			// still being sent.
			if (activity.requestInfo == null || activity.amountEdit.getText().length() == 0 || activity.isSubmitting) {
				Toast.makeText(activity, "请输入基金代码和金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// term and p are fixed at click time, while periodIndex, dayIndex, the date strings
			// and the edits are read again when 确定 is pressed.
			final int term = activity.termSpinner.getSelectedItemPosition();
			final String[] p = activity.buildRequestParams(activity.requestInfo, activity.periodIndex, term);
			// With term 1 and count 12, the last line reads the term label followed by " 12"; with
			// term 0 it reads the label, the start text, "-" and the end text.
			new AlertDialog.Builder(activity).setTitle("定投申请")
					.setMessage("基金账号：" + p[0] + "\n基金名称：" + p[1] + "\n周期：" + p[2] + p[3] + "\n金额：" + p[4]
							+ "\n终止条件：" + p[5] + (p[6] == null ? "" : " " + p[6]) + (p[7] == null ? "" : "-" + p[7]))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FundPlanMsg plan = new FundPlanMsg("fund_dtsq");
							plan.account = AppContext.getAccount(1);
							plan.fundCode = activity.requestInfo.fundCode;
							plan.fundAccount = activity.requestInfo.fundAccount;
							plan.bankCard = activity.bankCardEdit.getText().toString();
							plan.amount = p[4];
							plan.period = String.valueOf(activity.periodIndex);
							plan.day = String.valueOf(activity.dayIndex);
							plan.term = String.valueOf(term);
							// The start and end dates, count and limit are all sent whatever the
							// term; the unused ones carry their current values.
							plan.startDate = activity.startDateStr;
							plan.endDate = activity.endDateStr;
							plan.count = activity.countEdit.getText().toString();
							plan.limit = activity.limitEdit.getText().toString();
							activity.queryInfo = plan;
							// Blocks further confirms until onShowStatus of FundDTSQQueryCallback
							// clears it.
							activity.isSubmitting = true;
							activity.showLoading(activity);
							FundRequests.sendProtocol(plan, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The fund's information. */
	static final class FundDTSQTradeCallback extends RequestCallback<FundDTSQActivity> {
		FundDTSQTradeCallback(Activity activity, FundDTSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When FundBaseActivity.refused returns true the reply is dropped and requestInfo
			// stays null, so confirmation stays blocked.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.requestInfo = (FundInfoMsg) ptl;
			showFundInfo(owner, owner.requestInfo);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading shown by requestFundInfo.
			owner.dismissLoading();
		}
	}

	/** The plan applied for: its number, then an empty form. */
	static final class FundDTSQQueryCallback extends RequestCallback<FundDTSQActivity> {
		FundDTSQQueryCallback(Activity activity, FundDTSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Shows the plan id from the reply, then clears the form, which also clears
			// requestInfo.
			owner.confirmed = true;
			showOrderResult(owner, "定投申请已提交，协议号：" + ((FundPlanMsg) ptl).planId);
			clearInputs(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Clears isSubmitting before hiding the loading, so the confirm button works again.
			owner.isSubmitting = false;
			owner.dismissLoading();
		}
	}
}
