/*
 * Builds the contract query form: a status spinner, a direction chooser and start and end dates,
 * then hands the choice to another screen. The query button writes the direction code to
 * PrefsStore under JY_RZRQ_HYFX and picks the navigate target from the status, so the next screen
 * reads the filter from there. Dates are restored from PrefsStore or default to today and 29 days
 * earlier, and every change is written back; the date widgets are hidden, and the query button
 * passes only status and direction. DateClickListener, onCreateDialog and DateSetListener share
 * the locked flag to know which date the picker edits.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_ZRTJR_ZXRZRQ_HYCXActivity extends JYBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Order matters: index 0 maps to code "0" and to target 1302, index 1 to "1" and to 1313.
	 */
	String[] statusOptions = new String[] { "未终止合约", "已终止合约" };
	/**
	 * Index i above 0 is sent as code i-1, so 融资 is "0" and 融券 is "1", while 所有 sends "".
	 */
	String[] directionOptions = new String[] { "所有", "融资", "融券" };
	boolean dirty = false;
	private String startDateText, endDateText;

	/**
	 * The dates as yyyyMMdd numbers, e.g. 20120214 for 2012-02-14.
	 */
	int startDateInt, endDateInt;
	Date startDate, endDate;
	String statusValue, directionValue;// 合约状态，合约方向
	private DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * month holds 1-12 here.
	 */
	int year = 2012, month = 2, day = 14;// 显示时月份为1-12，传入日期控件时取值为月-1
	/**
	 * True when the end-date button opened the picker; it selects the date the dialog opens on and
	 * the date the result updates.
	 */
	public boolean locked = false;
	private Spinner statusSpinner;// 合约状态选择
	Button directionButton;// 合约方向选择方式
	Button endDateButton , startDateButton;
	TextView endDateView,startDateView;

	private Button queryButton;
	int statusIndex = 0, directionIndex = 0;// 合约状态，合约方向
	DatePickerDialog datePickerDialog;
	/**
	 * 构造函数：初始化下标
	 */
	public JY_ZRTJR_ZXRZRQ_HYCXActivity() {
		// The listener is made here so it exists before onCreateDialog can build a picker.
		dateSetListener = new DateSetListener(this);
		currentIndex = 1304;
		setBottomEnabled(false);
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_zxrzrq_hycx;// 合约查询界面
	}
	@Override
	protected final void initView() {
		super.initView(); // 见JYBaseActivity
		toggleButton.setText("合约查询");
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() { // 加载数据
		super.loadData(); // 见JYBaseActivity
		queryButton = (Button) findViewById(R.id.hycx_btn_query);//查询按钮
		queryButton.setOnClickListener(new QueryClickListener(this));
		
		DateClickListener dateClickListener = new DateClickListener(this);
		startDateButton = (Button) findViewById(R.id.hycx_btn_start_date);
		startDateView = (TextView)findViewById(R.id.hycx_tv_start_date);
		startDateButton.setOnClickListener(dateClickListener);
		endDateButton = (Button) findViewById(R.id.hycx_btn_end_date);//结束日期
		endDateView = (TextView)findViewById(R.id.hycx_tv_end_date);
		endDateButton.setOnClickListener(dateClickListener);

		statusSpinner = (Spinner) findViewById(R.id.hycx_spinner_status);
		if (statusSpinner != null) {
			AppContext.getContext();
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, statusOptions);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//android系统资源文件
			statusSpinner.setAdapter(arrayAdapter);
			statusSpinner.setOnItemSelectedListener(new StatusSelectedListener(this));
		}

		directionButton = (Button) findViewById(R.id.hycx_btn_direction);
		// The defaults match index 0 of each option array, as statusIndex and directionIndex start
		// at 0.
		statusValue=statusOptions[0];
		directionValue=directionOptions[0];
		startDateButton.setVisibility(View.GONE);
		startDateView.setVisibility(View.GONE);
		endDateButton.setVisibility(View.GONE);
		endDateView.setVisibility(View.GONE);
		directionButton.setText(directionValue);
		directionButton.setOnClickListener(new DirectionClickListener(this));
		// Must run after the date buttons are found, because setEndDate and setStartDate write to
		// their text.
		initDates();
	}

	@Override
	protected final void requireLogin() {
		return;// 不做任何操作
	}
	@SuppressWarnings("deprecation")
	public final String statusToCode(String statusName) {
		String result = "";
		if (statusName.equals(statusOptions[0])) {
			result = "0";
		} else if (statusName.equals(statusOptions[1])) {
			result = "1";
		}
		return result;
	}
	/**
	 * First option and unknown labels both give ""; the query button builds the same codes from
	 * directionIndex instead.
	 */
	public final String directionToCode(String directionName) {
		String result = "";
		if (directionName.equals(directionOptions[0])) {
			result = "";
		} else if (directionName.equals(directionOptions[1])) {
			result = "0";
		} else if (directionName.equals(directionOptions[2])) {
			result = "1";
		}
		return result;
	}
	/**
	 * Pads to two digits: 3 becomes "03", 12 stays "12".
	 */
	private static String padTwoDigits(int i) {
		return i < 10 ? "0" + i : "" + i;
	}
	// 设置开始日期显示
	@SuppressWarnings("deprecation")
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		startDateText = "" + year + padTwoDigits(month) + padTwoDigits(day);
		startDateInt = Integer.valueOf(startDateText);
		// 将 startDateText 转换为 Date
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = format.parse(startDateText);
		} catch (Exception e) {
		}
		PrefsStore.putString("JY_WTCX_START_DATE", startDateText);
	}
	// 设置结束日期显示
	@SuppressWarnings("deprecation")
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		endDateText = "" + year + padTwoDigits(month) + padTwoDigits(day);
		endDateInt = Integer.valueOf(endDateText);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = format.parse(endDateText);
		} catch (Exception e) {
		}
		PrefsStore.putString("JY_WTCX_END_DATE", endDateText);
	}
	// 更新日期选择控件的日期
	final void updateDatePicker(int year, int month, int day) {
		if (datePickerDialog != null) {
			datePickerDialog.updateDate(year, month, day);
		}
	}
	// 点击合约方向按钮时弹出单选对话框
	final void onDirectionClick(int viewId) {
		if (viewId == R.id.hycx_btn_direction) {
			new AlertDialog.Builder(this).setTitle("合约方向")
					.setSingleChoiceItems(directionOptions, directionIndex, new DirectionChoiceListener(this))
					.setNegativeButton("确定", null).create().show();
		}
	}
	/**
	 * 初始化 开始日期与结束日期
	 */
	@SuppressWarnings("deprecation")
	private void initDates() {
		endDateText = PrefsStore.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.getString("JY_WTCX_START_DATE");
		Calendar calendar = Calendar.getInstance();
		// With no stored end date, both dates become now and the calendar stays there; otherwise
		// the calendar moves to the stored end date.
		if (StringUtils.isEmpty(endDateText)) { // 无历史备份时
			startDate = endDate = calendar.getTime();
		} else {
			endDate = DateUtils.parseDate(endDateText);
			calendar.setTime(endDate);
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1; // Calendar的月从0-11表示1-12月
		day = calendar.get(Calendar.DATE);
		setEndDate(year, month, day);
		// 设置开始日期为29天前
		if (StringUtils.isEmpty(startDateText)) { // 无历史备份时
			Date date = calendar.getTime();
			// 以毫秒数为单位，29天的毫秒数为 29*24*3600*1000
			date.setTime(date.getTime() - 29 * 24 * 3600 * 1000L);
			calendar.setTime(date);
			startDate = calendar.getTime();
		} else {
			startDate = DateUtils.parseDate(startDateText);
			calendar.setTime(startDate);
		}
		// After this, year, month and day hold the start date.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1; // Calendar的月从0-11表示1-12月
		day = calendar.get(Calendar.DATE);
		setStartDate(year, month, day);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UiHelper.reset();
		if (!this.returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();
	}
	/** onResume时执行 */
	@Override
	protected void onResume() {
		// initView and initDates run on every resume, so dates picked before leaving come back
		// from PrefsStore.
		super.onResume();
		initView();
		initDates();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}
	/**
	 * 退出登录
	 */
	@Override
	protected final void confirmExit() {
		AdviserUtil.hideAdviser();
		DialogUtil.showConfirmDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new HycxExitListener(this), null);
	};
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Only id 0 creates a dialog, opened on the current end or start date. Every other id
			// returns null.
			Calendar shown = Calendar.getInstance();
			// Calendar months are 0-based, which is what DatePickerDialog takes, so no adjustment
			// is made here.
			shown.setTime(locked ? endDate : startDate);
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
			return datePickerDialog;
		}
		return null;
	}

	/** The query button: open contracts (1302) or ended ones (1313), of the chosen direction ("" all, "0" financing, "1" short). */
	static final class QueryClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		QueryClickListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.hideAdviser();
			// directionIndex 0 gives "", 1 gives "0", 2 gives "1", the same codes as
			// directionToCode.
			PrefsStore.putString("JY_RZRQ_HYFX", activity.directionIndex == 0 ? "" : String.valueOf(activity.directionIndex - 1));
			activity.navigate(activity.statusIndex == 0 ? 1302 : 1313, null, -1, false);
		}
	}

	/** A date button opens the picker for the start or the end date. */
	static final class DateClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		DateClickListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Set before the dialog is built, because onCreateDialog and onDateSet both read it.
			activity.locked = v == activity.endDateButton;
			// Removing dialog 0 forces onCreateDialog to run again, so the picker opens on the
			// current date of the chosen field rather than a cached one.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** The picked date (month counted from 0) becomes the start date, or the end date after the end button. */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		DateSetListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			if (activity.locked) {
				// The picker's month is 0-based and the setters take 1-12: picking March gives m =
				// 2, stored as 3.
				activity.setEndDate(y, m + 1, d);
			} else {
				activity.setStartDate(y, m + 1, d);
			}
		}
	}

	/** The chosen status. */
	static final class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		StatusSelectedListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.statusIndex = position;
			activity.statusValue = activity.statusOptions[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DirectionClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		DirectionClickListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onDirectionClick(v.getId());
		}
	}

	/** The chosen direction shows on its button. */
	static final class DirectionChoiceListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		DirectionChoiceListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes directionOptions directly; the dialog closes on the tap itself.
			activity.directionIndex = which;
			activity.directionValue = activity.directionOptions[which];
			activity.directionButton.setText(activity.directionValue);
			dialog.dismiss();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class HycxExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_HYCXActivity activity;

		HycxExitListener(JY_ZRTJR_ZXRZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
