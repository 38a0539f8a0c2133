/*
 * Picks a start and end date for a contract query and opens page 1123 when 查询 is pressed. The
 * range goes through PrefsStore under the JY_YDGH_DGHHYCX keys. Each setter keeps the date in four
 * forms: unpadded on its button, as a yyyyMMdd string, as that number, and as a Date. Saved dates
 * are used when present. Otherwise the end is today plus R.dimen.et days and the start is today. A
 * date button records which end is edited and rebuilds dialog 0, which reads its date straight
 * from startDate or endDate. The picked date then moves the other end so the start does not pass
 * the end.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_YDGH_DGHHYCXActivity extends JYQueryActivity
{
	
	public JY_YDGH_DGHHYCXActivity()
	{
		super();
		// 1122 is this page's index, as used with navigate.
		this.currentIndex = 1122;
	}
	
	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.cn;
	}
	
	// 页面各操作所需组件定义
	private Button queryButton, startDateButton, endDateButton;
	/**
	 * yyyyMMdd numbers, such as 20120214 for 2012, 2, 14, so that comparing them follows calendar
	 * order.
	 */
	int startDate, endDate;
	Date startDateValue, endDateValue;
	private String startDateText, endDateText;
	
	boolean initialized = false;
	/**
	 * True while the start date is being picked, false for the end date.
	 */
	public boolean pickerVisible = false;
	
	@Override
	protected final void initView()
	{
		super.initView();
		// 设置顶部。
		toggleButton.setText("待购回合约查询");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) titleRightButton.setVisibility(View.GONE);
		
		this.setTitleView(this.titleLayout);
	}
	
	@Override
	protected final void onTitleClick(View view)
	{
		AdviserUtil.dismiss();
		if (currentIndex == 1020) super.onTitleClick(view);
		else
			this.navigate(1121, PrefsStore.data, -1, true);
	}
	
	@Override
	protected final void loadData()
	{
		super.loadData();
		queryButton = (Button) this.findViewById(R.id.bt);
		queryButton.setOnClickListener(new DghhycxQueryClickListener(this));
		
		Button.OnClickListener dateBtnClickListener = new DghhycxDateClickListener(this);
		
		this.startDateButton = (Button) this.findViewById(R.id.n);
		this.startDateButton.setOnClickListener(dateBtnClickListener);
		
		this.endDateButton = (Button) this.findViewById(R.id.m);
		this.endDateButton.setOnClickListener(dateBtnClickListener);
		
		// 加载系统缓存中默认日期
		loadSavedDates();
	}
	
	private static String padTwoDigits(int part)
	{
		// Pads to two digits: 7 gives "07", 11 stays "11".
		return (part < 10) ? ("0" + part) : ("" + part);
	}
	
	// 日期选择器初始化
	int year = 2012, month = 2, day = 14;
	DatePickerDialog datePicker;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DghhycxDateSetListener(this);
	
	private void setStartDate(int year, int month, int day)
	{
		// The button shows the unpadded "2012-2-14", while startDateText becomes "20120214".
		startDateButton.setText(year + "-" + month + "-" + day);
		startDateText = year + "";
		startDateText += padTwoDigits(month);
		startDateText += padTwoDigits(day);
		startDate = Integer.valueOf(startDateText);
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		// A parse failure is swallowed and keeps the previous startDateValue.
		try
		{
			startDateValue = fmt.parse(startDateText);
		}
		catch (Exception e)
		{
		}
		// This key is read by the result page 1123.
		PrefsStore.data.putString("JY_YDGH_DGHHYCX_START_DATE", startDateText);
	}
	
	static void updatePickerDate(JY_YDGH_DGHHYCXActivity activity, int year, int month, int day)
	{
		// Expects DatePickerDialog's 0-based month and does nothing before the dialog exists.
		if (activity.datePicker != null)
		{
			activity.datePicker.updateDate(year, month, day);
		}
	}
	
	final void setEndDate(int year, int month, int day)
	{
		endDateButton.setText(year + "-" + month + "-" + day);
		endDateText = year + "";
		endDateText += padTwoDigits(month);
		endDateText += padTwoDigits(day);
		endDate = Integer.valueOf(endDateText);
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		try
		{
			endDateValue = fmt.parse(endDateText);
		}
		catch (Exception e)
		{
		}
		PrefsStore.data.putString("JY_YDGH_DGHHYCX_END_DATE", endDateText);
	}
	
	static void applyStartDate(JY_YDGH_DGHHYCXActivity activity, int year, int month, int day)
	{
		activity.setStartDate(year, month, day);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog d = null;
		switch (id)
		{
		case 0:
			// The 1-based month of the shown date is shifted down for the dialog. Android builds it once per
			// id, so updates go through updatePickerDate.
			int shown = pickerVisible ? startDate : endDate;
			// For 20120214 this passes 2012, 1 and 14, and the dialog shows February 14.
			datePicker = new DatePickerDialog(this, dateSetListener, shown / 10000, shown / 100 % 100 - 1, shown % 100);
			d = datePicker;
			break;
		}
		return d;
	}
	
	private void loadSavedDates()
	{
		// 取得保存的截止日期
		endDateText = PrefsStore.data.getString("JY_YDGH_DGHHYCX_END_DATE");
		// 取得保存的开始日期
		startDateText = PrefsStore.data.getString("JY_YDGH_DGHHYCX_START_DATE");
		
		// 取得天数
		int days = ResourceUtils.getInt(R.dimen.et);
		Calendar calendar = Calendar.getInstance();
		
		// 根据系统配置确定查询截止时间
		if (StringUtils.isEmpty(endDateText))
		{
			endDateValue = calendar.getTime();
			long time = endDateValue.getTime();
			// days * 24 * 3600 is computed as an int before the long multiply. For example, 30
			// days adds 2,592,000,000 ms.
			time += days * 24 * 3600 * 1000L;
			endDateValue.setTime(time);
		}
		else
			endDateValue = DateUtils.parseDate(endDateText);
			
		// 设置默认日期为截止时间
		calendar.setTime(endDateValue);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		// Routed through setEndDate, which also stores the end date back as yyyyMMdd.
		setEndDate(year, month, day);
		
		// 根据系统配置确定查询起始时间
		calendar = Calendar.getInstance();
		if (StringUtils.isEmpty(startDateText))
		{
			startDateValue = calendar.getTime();
		}
		else
		{
			startDateValue = DateUtils.parseDate(startDateText);
			calendar.setTime(startDateValue);
		}
		
		// 设置默认日期为起始时间
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		setStartDate(year, month, day);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume resets the title and reloads the stored dates, on top of the load done in
		// loadData.
		this.initView();
		this.loadSavedDates();
	}
	
	@Override
	public final void onBackKey()
	{
		AdviserUtil.dismiss();
		if (currentIndex == 1020) super.onBackKey();
		else
			this.navigate(1121, PrefsStore.data, -1, true);
	}

	/** "查询" opens the result list (1123), which reads the stored dates. */
	static final class DghhycxQueryClickListener implements View.OnClickListener {
		private final JY_YDGH_DGHHYCXActivity activity;

		DghhycxQueryClickListener(JY_YDGH_DGHHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Sends no request itself. Page 1123 queries with the dates already stored.
			activity.navigate(1123, PrefsStore.data, -1, true);
		}
	}

	/** A date button opens the picker for the start (R.id.n) or the end date. */
	static final class DghhycxDateClickListener implements View.OnClickListener {
		private final JY_YDGH_DGHHYCXActivity activity;

		DghhycxDateClickListener(JY_YDGH_DGHHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pickerVisible = v.getId() == R.id.n;
			// Android keeps a dialog per id, so removing it makes onCreateDialog run again and
			// read the new pickerVisible.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** The picked date; a start after the end (or an end before the start) moves the other date along. */
	static final class DghhycxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_YDGH_DGHHYCXActivity activity;

		DghhycxDateSetListener(JY_YDGH_DGHHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based, hence + 1. Index 1, day 14 in 2012 gives 20120214.
			int picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
			if (activity.pickerVisible) {
				// Example: end 20120210 and start picked as 20120214. The end becomes 20120214
				// first, then the start takes the same value.
				if (picked > activity.endDate) {
					activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
				}
				applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
			} else {
				// Example: start 20120214 and end picked as 20120210. The start drops to 20120210,
				// then the end is set.
				if (picked < activity.startDate) {
					applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
				}
				activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}
}
