/*
 * Fund deal query screen. The user chooses a start and an end date, both kept in the
 * "JY_WTCX_START_DATE" and "JY_WTCX_END_DATE" preferences, and the query button opens screen 2030.
 * setStartDate and setEndDate keep each date in four forms in step: the button label, a yyyyMMdd
 * string, its int and a parsed Date. A date button records in dateChecked which date is being
 * edited, loads that date into year, month and day, and shows the shared picker; the set listener
 * writes the pick back through the matching setter. loadSavedDates restores the saved dates,
 * falling back to today, on load and on each resume.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.util.text.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FundNewCJCXActivity extends FundQueryActivity {

	public FundNewCJCXActivity() {
		currentIndex = 2029;
		setBottomEnabled(false);
	}

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cN;
    }

    @Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金成交查询");
	}

	private Button queryButton;
	private Button startDateButton;
	private Button endDateButton;

	private static final int DIALOG_DATE = 0;
	
	private String startDate, endDate;
	int      startDateInt, endDateInt;
	Date     startDateValue,  endDateValue;
	DatePickerDialog datePicker;
	boolean  dateChecked = false; 
	public boolean loaded = false;

	/**
	 * These hold the picker's date with a 1-based month; onCreateDialog subtracts 1 for
	 * DatePickerDialog, and loadSavedDates overwrites all three.
	 */
	int year  = 2012;
	int month = 2;
	int day   = 14;

	//helpers...
	private static String padTwo(int v){
		// Pads to two digits, for example 3 becomes "03" and 12 stays "12".
		return v < 10 ?"0"+v: ""+v;
	}

	final void setStartDate(int year, int month, int day) {
		// The label uses unpadded numbers, such as 2012-3-5, while startDate is padded to 20120305
		// so it converts to an int and parses as yyyyMMdd. month must be 1-based here.
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		startDate = ""  + year   //
                 + padTwo(month) //
                 + padTwo(day); //
		startDateInt = Integer.valueOf(startDate);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// If parsing fails, startDateValue keeps its previous value.
		try {
			startDateValue = dateFormat.parse(startDate);
		} catch(final Exception e) {
			
		}

		// Saved so that loadSavedDates restores this start date on the next load or resume.
		Globals.prefsStore.putString("JY_WTCX_START_DATE", startDate);
	}

	// 已打开的日期对话框同步到给定日期
	final void updatePickerDate(int year, int month, int day) {
		// datePicker exists only after onCreateDialog has run; until then this is skipped and the
		// dialog takes year, month and day when it is created. The month passed in is 0-based.
		if(datePicker != null) {
			datePicker.updateDate(year, month, day);
		}
	}

	final void setEndDate(int year, int month, int day) {
		// The label is unpadded, and endDate is the padded yyyyMMdd form used for the int, the
		// Date and the saved preference.
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		endDate = ""  + year   //
                 + padTwo(month) //
                 + padTwo(day); //
		endDateInt = Integer.valueOf(endDate);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			endDateValue = dateFormat.parse(endDate);
		} catch(final Exception e) {

		}

		Globals.prefsStore.putString("JY_WTCX_END_DATE", endDate);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		queryButton = (Button) findViewById(R.id.bt);
		queryButton.setOnClickListener(new FundCjcxQueryClickListener(this));

		final FundCjcxDateClickListener setDateClickListener = new FundCjcxDateClickListener(this);
		startDateButton = (Button) findViewById(R.id.l);
		// When dates are not editable, both buttons are disabled and keep the saved or default
		// dates.
		if (AppConfig.dateEditable)
			startDateButton.setOnClickListener(setDateClickListener);
		else
			startDateButton.setEnabled(false);
        
		endDateButton = (Button) findViewById(R.id.k);
		if (AppConfig.dateEditable)
			endDateButton.setOnClickListener(setDateClickListener);
		else
			endDateButton.setEnabled(false);
        
		loadSavedDates();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DIALOG_DATE:
	        // Activity.showDialog creates the dialog once per id and reuses it, which is why the
	        // click listener also pushes each new date through updatePickerDate.
	        datePicker = new DatePickerDialog(this, dateSetListener,
	                year, month - 1, day);
	        return datePicker;
		default:
		    break;
		}
		return null;
	}
    
	private DatePickerDialog.OnDateSetListener dateSetListener 
	  = new FundCjcxDateSetListener(this);

	private void loadSavedDates() {
		endDate   = Globals.prefsStore.getString("JY_WTCX_END_DATE");
		startDate = Globals.prefsStore.getString("JY_WTCX_START_DATE");

		final Calendar calendar = Calendar.getInstance();
		// With no saved end date, both Date values become now and the calendar stays at today;
		// otherwise the calendar moves to the saved end date.
		if(StringUtils.isEmpty(endDate)) {
			startDateValue = // Enddate 为空时
			endDateValue   = calendar.getTime();
		} else {
			endDateValue = DateUtils.parse(endDate);
			calendar.setTime(endDateValue);
		}
		year  = calendar.get(Calendar.YEAR); 
		month = calendar.get(Calendar.MONTH) + 1;
		day   = calendar.get(Calendar.DATE);
		// setEndDate also writes the normalised date back to the preference.
		setEndDate(year, month, day); //设置默认的

		// With no saved start, the start takes the calendar's date, which is the end date (saved
		// or today). For example, a saved end of 20120314 and no saved start give a start of
		// 20120314.
		if(StringUtils.isEmpty(startDate)) {
			startDateValue = calendar.getTime();
		} else {
			startDateValue = DateUtils.parse(startDate);
			calendar.setTime(startDateValue);
			year  = calendar.get(Calendar.YEAR); 
			month = calendar.get(Calendar.MONTH) + 1;
			day   = calendar.get(Calendar.DATE);
		}
		setStartDate(year, month, day); //使用默认的
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		loadSavedDates();
	}

	/** "查询": the deal list of the chosen dates (2030). */
	static final class FundCjcxQueryClickListener implements View.OnClickListener {
		private final FundNewCJCXActivity activity;

		FundCjcxQueryClickListener(FundNewCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(2030, null, -1, false);
		}
	}

	/** A date button opens the date picker at its date. */
	static final class FundCjcxDateClickListener implements View.OnClickListener {
		private final FundNewCJCXActivity activity;

		FundCjcxDateClickListener(FundNewCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// dateChecked is true only for the start button; any other view edits the end date.
			// The picker then gets a 0-based month.
			activity.dateChecked = v == activity.startDateButton;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.dateChecked ? activity.startDateValue : activity.endDateValue);
			activity.year = c.get(Calendar.YEAR);
			activity.month = c.get(Calendar.MONTH) + 1;
			activity.day = c.get(Calendar.DATE);
			activity.updatePickerDate(activity.year, activity.month - 1, activity.day);
			activity.showDialog(DIALOG_DATE);
		}
	}

	/** The picked date becomes the start or end date of the button that opened the picker. */
	static final class FundCjcxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final FundNewCJCXActivity activity;

		FundCjcxDateSetListener(FundNewCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (activity.dateChecked) {
				// The picker's month is 0-based, so 1 is added for the setters, which expect
				// 1-based months.
				activity.setStartDate(year, month + 1, day);
			} else {
				activity.setEndDate(year, month + 1, day);
			}
		}
	}
}
