/*
 * Lets the user pick a start and an end date for the booked early termination query and passes
 * them on to the list screen through PrefsStore.params. Both date buttons share one
 * DatePickerDialog with id 0. A button click seeds year, month and day and sets a flag saying
 * which end is being edited, and the set listener routes the choice to setStartDate or setEndDate.
 * Each setter keeps its date as a Date, a yyyyMMdd string and an int, and stores the string.
 * Search checks that the start is not after the end before moving to screen 1116.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.CacheUtil;
import com.fennovik.commons.lang.StringUtils;

import custom.android.dialog.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能：预约提前终止查询
 */
public class JY_BJHG_YYTQZZCXActivity extends JYQueryActivity {

	private Button searchButton;
	private Button btnStartDate;
	private Button btnEndDate;
	/**
	 * Say which button opened the picker. The set listener checks startDateSet first and clears
	 * both flags after each choice.
	 */
	boolean startDateSet;
	boolean endDateSet;
	int startDateInt;
	int endDateInt;
	Date startDateValue;
	Date endDateValue;
	private String startDateStr;
	private String endDateStr;

	/**
	 * Initial date handed to the dialog in onCreateDialog, with a 1-based month that is shifted to
	 * 0-based there. The date click listener and initDates overwrite these values.
	 */
	int                           year     = 2012;
	int                           month    = 2;
	int                           day      = 14;
	DatePickerDialog              dialogShowing;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view , int year , int monthOfYear , int dayOfMonth) {
			// The picker's month is 0-based, so the setters get monthOfYear + 1, while
			// updateDialogDate keeps the 0-based value the dialog expects.
			if ( startDateSet ) {
				setStartDate(year , monthOfYear + 1 , dayOfMonth);
			} else if ( endDateSet ) {
				setEndDate(year , monthOfYear + 1 , dayOfMonth);
			}
			updateDialogDate(year , monthOfYear , dayOfMonth);
			dialogShowing.dismiss();
			startDateSet = endDateSet = false;
		}
	};

	public JY_BJHG_YYTQZZCXActivity() {
		super();
		// Screen number of this query form; the list screen navigates back to 1115.
		currentIndex = 1115;
	}

	/**
	 * Two-digit form for month and day: 7 gives "07", and 12 stays "12".
	 */
	private static String pad(int value) {
		if ( value < 10 )
			return "0" + value;
		return "" + value;
	}

	private void setStartDate(int year , int month , int day) {
		// The button shows unpadded parts, such as year-7-3, while the stored string is padded to
		// year followed by 0703. That gives the eight-digit yyyyMMdd form, which parses and fits
		// in an int.
		btnStartDate.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		String date = "" + year + pad(month) + pad(day);
		startDateStr = date;
		startDateInt = Integer.valueOf(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// If parsing fails, startDateValue keeps its previous value while the string and the int
		// are still updated.
		try {
			Date d = sdf.parse(date);
			startDateValue = d;
		} catch ( Exception e ) {
		}
		// The list screen reads the start of the range back under this key.
		PrefsStore.params.putString("JY_BJHG_CJCX_START_DATE" , startDateStr);
	}

	// 同步日期选择框中显示的日期
	private void updateDialogDate(int year , int monthOfYear , int dayOfMonth) {
		if ( dialogShowing != null ) {
			dialogShowing.updateDate(year , monthOfYear , dayOfMonth);
		}
	}

	final void setEndDate(int year , int month , int day) {
		btnEndDate.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		String date = "" + year + pad(month) + pad(day);
		endDateStr = date;
		endDateInt = Integer.valueOf(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date d = sdf.parse(date);
			endDateValue = d;
		} catch ( Exception e ) {
		}
		// The list screen reads the end of the range back under this key.
		PrefsStore.params.putString("JY_BJHG_CJCX_END_DATE" , endDateStr);
	}

	/**
	 * With no end date yet, both dates are today, and the start takes the same year, month and day
	 * as the end. Once the setters have filled the strings, later calls re-read them, so coming
	 * back to the screen keeps the chosen range instead of resetting it.
	 */
	private void initDates() {
		Calendar c = Calendar.getInstance();
		if ( StringUtils.isEmpty(endDateStr) ) {
			startDateValue = endDateValue = c.getTime();
		} else {
			endDateValue = CacheUtil.parseDate(endDateStr);
			c.setTime(endDateValue);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		setEndDate(year , month , day);

		if ( !StringUtils.isEmpty(startDateStr) ) {
			startDateValue = CacheUtil.parseDate(startDateStr);
			c.setTime(startDateValue);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		setStartDate(year , month , day);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bo;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("预约提前终止查询");
		toggleButton.setEnabled(false);
		if ( titleRightButton != null )
			titleRightButton.setVisibility(View.GONE);
		setTitleView(titleView);
	}

	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.onUserAction();
		if ( currentIndex == 1020 ) {
			super.onTitleClick(v);
			return;
		}
		// Unless currentIndex is 1020, a title click goes to screen 1101 instead of the default
		// handling.
		navigate(1101 , PrefsStore.params , -1 , true);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		searchButton = (Button) findViewById(R.id.bt);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdviserUtil.onUserAction();
				// Equal dates pass; only a start strictly later than the end is refused with the
				// alert.
				if ( startDateValue.after(endDateValue) ) {
					showAlert("交割日期起始日不能大于终止日");
					return;
				}

				navigate(1116 , PrefsStore.params , -1 , true);
			}
		});

		View.OnClickListener dateListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the date of the tapped button.
				Calendar c = Calendar.getInstance();
				c.setTime(v.getId() == R.id.jy ? endDateValue : startDateValue);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
				// The fields above seed onCreateDialog. removeDialog(0) drops the cached dialog,
				// so showDialog builds a new one at this date instead of reusing the last one.
				removeDialog(0);
				// The start button sets startDateSet. endDateSet may still be true, but the
				// listener checks startDateSet first.
				if (v.getId()==R.id.jz) {//开始日期
					startDateSet = true;
					showDialog(0);
				} else if (v.getId()==R.id.jy) {//结束日期
					// Clearing startDateSet keeps a flag left over from an earlier start pick from
					// routing this choice to the start.
					startDateSet = false;
					endDateSet = true;
					showDialog(0);
					
				}
				
			}
		};
		//开始日期
		btnStartDate = (Button) findViewById(R.id.jz);
		btnStartDate.setOnClickListener(dateListener);
		//结束日期
		btnEndDate = (Button) findViewById(R.id.jy);
		btnEndDate.setOnClickListener(dateListener);

		// Runs after both buttons are found, because the setters write their text.
		initDates();
		
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		if ( currentIndex == 1020 ) {
			super.onBackKey();
			return;
		}
		navigate(1101 , PrefsStore.params , -1 , true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			// The dialog is kept so the set listener can update and dismiss it.
			dialogShowing = new DatePickerDialog(this , // this
							dateSetListener , // on set listener
							year , // year
							month - 1 , // month start with 0
							day); // day
			dialog = dialogShowing;
		}
		break;
		}
		return dialog;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// Re-reads the stored strings on every resume, after initView.
		initDates();
	}


	final void showAlert(String message) {
		DialogHelper.showMessage(this, message);
	}
}
