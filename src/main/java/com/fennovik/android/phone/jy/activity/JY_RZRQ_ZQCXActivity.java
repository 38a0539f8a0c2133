/*
 * Queries records for a start and an end date and shows them in a table, with three tabs that move
 * to sibling screens and are marked by currentIndex. Each date is held as a yyyyMMdd key, an int,
 * a parsed Date and a yyyy-MM-dd button label, all written by updateStartDate or updateEndDate
 * from a 1-based month, which initToday and the picker listener call. queryState is set to "first"
 * in onResume, to "click" by a successful reply and to "reSearch" when the view is next attached;
 * onViewAttached and initView read it to swap queryResultLayout and firstPageLayout and to set the
 * right title button. onResume looks up both layouts and resets the dates to today, so the
 * handlers rely on it having run.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.PhcxResponse;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 融资融券-证券查询
 */
public class JY_RZRQ_ZQCXActivity extends JYQueryActivity 
{
	private Button startDateButton;
	private Button endDateButton;
	private Button searchButton;
	RelativeLayout firstPageLayout;
	LinearLayout queryResultLayout;

	private String startDateDisplay;
	private String endDateDisplay;

	/**
	 * 5 March 2012 is stored as the key "20120305", the int 20120305 and a Date parsed from that
	 * key, which is midnight of that day.
	 */
	String startDateKey;
	int startDateInt;
	Date startDate;
	String endDateKey;
	int endDateInt;
	Date endDate;
	PhcxResponse queryConfig;
	DatePickerDialog datePicker;
	boolean hasLoaded = false;
	boolean isSearchPending = false;
	
	/**
	 * Set to "first" in onResume, "click" by a successful reply and "reSearch" in onViewAttached.
	 */
	String queryState="first"; //first,click,reSearch
	
    Button firstTabButton;
    Button secondTabButton;
    Button thirdTabButton;
	
	public JY_RZRQ_ZQCXActivity()
	{
		super();
		// loadData marks as selected the tab whose number equals currentIndex, so this value
		// selects the second tab.
		currentIndex = 1262;
		rowCount = 15;
		colCount = 13;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.cR;
	}

	@Override
	protected final void onViewAttached(View v)
	{
		// In "first" or "reSearch" attaching is left to the base class; otherwise the results
		// layout comes back, the state becomes "reSearch" and the right button gets the R.string.L
		// text.
		if(queryState.equals("first") || queryState.equals("reSearch"))
		{
			super.onViewAttached(v);
			return;
		}else{
			AdviserUtil.onUserAction();
			queryResultLayout.setVisibility(View.VISIBLE);
			firstPageLayout.setVisibility(View.GONE);
			queryState="reSearch";
			titleRightButton.setText(R.string.L);
			UiHelper.reset();
		}
	}

	@Override
	protected final void initView(){
		super.initView();
		
		title = DataProvider.getMenuTitle(8);
		toggleButton.setText(title);
		
		titleLeftButton.setText(R.string.z);

		if(queryState.equals("first"))
		{
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
		}else if(queryState.equals("click"))
		{
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.O);
		}else if(queryState.equals("reSearch"))
		{
			// In "reSearch" both dates go back to today and the picker follows, with the month
			// made zero-based. Any state other than the three listed hides the right button.
			initToday();
			updateDatePicker(pickerYear, pickerMonth-1, pickerDay);
			
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
			
		} else {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() 
	{
		super.loadData();

		firstTabButton=(Button)this.findViewById(R.id.aV);
		// All three tabs share one listener; only the tab matching currentIndex is marked
		// selected.
		if(this.currentIndex==1261)
		{
			firstTabButton.setSelected(true);
		}
		firstTabButton.setOnClickListener(tabClickListener);

		secondTabButton=(Button)this.findViewById(R.id.cx);
		if(this.currentIndex==1262)
		{
			secondTabButton.setSelected(true);
		}
		secondTabButton.setOnClickListener(tabClickListener);

		thirdTabButton=(Button)this.findViewById(R.id.I);
		if(this.currentIndex==1263)
		{
			thirdTabButton.setSelected(true);
		}
		thirdTabButton.setOnClickListener(tabClickListener);
		
		RzrqZqcxDateButtonListener dateBbListener = new RzrqZqcxDateButtonListener(this);
		RzrqZqcxSearchButtonListener searchBtnListener = new RzrqZqcxSearchButtonListener(this);
		
		// The date buttons are found before initToday runs, because it writes their labels.
		startDateButton = (Button) this.findViewById(R.id.td);
		startDateButton.setOnClickListener(dateBbListener);
		endDateButton = (Button) this.findViewById(R.id.tb);
		endDateButton.setOnClickListener(dateBbListener);
		searchButton = (Button) this.findViewById(R.id.tc);
		searchButton.setOnClickListener(searchBtnListener);
		
		resultListView = (ScrollListView) findViewById(R.id.oq);
		// The adapter starts over the empty arrays with the allotment headers.
		resultAdapter = new JYSLVAdapter(this, DataProvider.getAllotmentHeaders(), contentArray, stateArray, colCount, new RzrqZqcxAdapterCallback(this));
		resultListView.bindAdapter(resultAdapter);

		initToday();
	}

	@Override
	protected final void requireLogin() 
	{
	}

	@Override
	protected final void confirmExit()
	{
		// The OK button logs out and finishes; the cancel button has no listener.
		AdviserUtil.beforeShowDialog();
		DialogUtil.showConfirmDialog(this,
				"\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u878d\u8d44\u878d\u5238\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new RzrqZqcxExitDialogListener(this), null);
	}

	/**
	 * One listener for the three tabs, which tells them apart by view identity.
	 */
	private View.OnClickListener tabClickListener = new RzrqZqcxTabClickListener(this);

	private static String padNumber(int number)
	{
		return (number<10)?("0"+number):(""+number);
	}
	
	/**
	 * The last date written by initToday, with a 1-based month; onCreateDialog opens the picker on
	 * it.
	 */
	int pickerYear = 2012;
	int pickerMonth=2;
	int pickerDay=15;
	
	private static short[] daysPerMonth=
	{
		31,28,31,30,31,30,31,31,30,31,30,31
	};
	private static short[] daysPerLeapYearMonth=
	{
		31,29,31,30,31,30,31,31,30,31,30,31
	};



	void updateDatePicker(int year,int month, int day)
	{
		// Takes a zero-based month; does nothing until the picker dialog exists.
		if(datePicker != null){
			System.out.println(String.format("updateDatePickerDate(int year:%s,int month:%s,int d:%s)", year,month,day));
			datePicker.updateDate(year,month, day);
		}
	}


	final void updateStartDate(int year,int month, int day)
	{
		// Expects a 1-based month: 2012, 3, 5 gives the key "20120305" and the label "2012-03-05".
		// If parsing the key throws, the exception is ignored and startDate keeps its previous
		// value.
		startDateKey=String.valueOf(year)+padNumber(month)+padNumber(day);
		startDateInt=Integer.valueOf(startDateKey);
		startDateDisplay=String.valueOf(year)+String.valueOf("-")+padNumber(month)+String.valueOf("-")+padNumber(day);
		startDateButton.setText(startDateDisplay);
		
		//yyyymm dd
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = format.parse(startDateKey);
		} catch (Exception e) {
		}	
	}

	final void updateEndDate(int year,int month, int day)
	{
		// Works the same way as updateStartDate; a failed parse leaves endDate unchanged.
		endDateDisplay=String.valueOf(year)+String.valueOf("-")+padNumber(month)+String.valueOf("-")+padNumber(day);
		endDateButton.setText(endDateDisplay);
		endDateKey=String.valueOf(year)+padNumber(month)+padNumber(day);
		endDateInt=Integer.valueOf(endDateKey);
		
		//yyyymm dd
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = format.parse(endDateKey);
		} catch (Exception e) {
		}	
		System.out.println("updateEndDisplay()"+endDateKey);
	}

	void sendQuery()
	{
		showProgress(this);
		Log.i("YYY---", "" + AppContext.getUserInfo(2));
		String account = AppContext.getAccount(2);
		String userCode = AppContext.getUserCode(2);
		String start = startDateKey;
		String end = endDateKey;
		AppContext.getBranchNo();
		// The keys are sent with the account and user code from AppContext.getAccount(2) and
		// getUserCode(2) and with the customer number; RzrqZqcxQueryListener receives the reply.
		TradeRequest.queryByDate("Z", account, userCode, "", "0", "", start, end, null,
				AppContext.getCustomerNo(), "1", new RzrqZqcxQueryListener(this, this), "jy_phcx");
	}

	private void initToday()
	{
		Calendar rightNow=Calendar.getInstance();

		// Both Dates first take the current moment; the update calls then parse them again from
		// the keys, so on success they end at midnight today.
		startDate = endDate = rightNow.getTime();

		pickerYear = rightNow.get(Calendar.YEAR);
		pickerMonth = rightNow.get(Calendar.MONTH)+1;
		pickerDay = rightNow.get(Calendar.DAY_OF_MONTH);
		updateEndDate(pickerYear,pickerMonth,pickerDay);

		pickerYear = rightNow.get(Calendar.YEAR);
		pickerMonth = rightNow.get(Calendar.MONTH)+1;
		pickerDay = rightNow.get(Calendar.DAY_OF_MONTH);
		updateStartDate(pickerYear, pickerMonth,pickerDay);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new RzrqZqcxDateSetListener(this);

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 0:
			// Month - 1 because the dialog's months run 0 to 11; Android builds a managed dialog
			// once per id and reuses it afterwards.
			datePicker = new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth-1, pickerDay);

			return datePicker;
		}
		return null;
	}

	@Override
	protected void onResume() 
	{
		// Both layouts are looked up here, before any handler uses them; each resume restores
		// queryResultLayout, the "first" state and today's dates.
		firstPageLayout=(RelativeLayout)this.findViewById(R.id.tf);
		queryResultLayout=(LinearLayout)this.findViewById(R.id.te);
		queryResultLayout.setVisibility(View.VISIBLE);
		firstPageLayout.setVisibility(View.GONE);
		queryState="first";
		super.onResume();
		
		initToday();
		
		UiHelper.reset();
	}

	/** A tab opens its screen: 配号 (1261), 中签 (1262), 额度 (1263). */
	static final class RzrqZqcxTabClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZQCXActivity activity;

		RzrqZqcxTabClickListener(JY_RZRQ_ZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the first two tabs maps to 1263; clicking the tab of the current
			// screen does nothing.
			int index = v == activity.firstTabButton ? 1261 : v == activity.secondTabButton ? 1262 : 1263;
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, false);
			}
		}
	}

	/** A date button opens the date picker for the start or the end date. */
	static final class RzrqZqcxDateButtonListener implements View.OnClickListener {
		private final JY_RZRQ_ZQCXActivity activity;

		RzrqZqcxDateButtonListener(JY_RZRQ_ZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			((RzrqZqcxDateSetListener) activity.dateSetListener).forEnd = v == activity.endDateButton;
			activity.showDialog(0);
		}
	}

	/** The picked date becomes the start or the end date. */
	static final class RzrqZqcxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_ZQCXActivity activity;
		boolean forEnd;

		RzrqZqcxDateSetListener(JY_RZRQ_ZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (forEnd) {
				// The picker's month is zero-based: 2012, 2, 5 becomes 2012, 3, 5.
				activity.updateEndDate(year, month + 1, day);
			} else {
				activity.updateStartDate(year, month + 1, day);
			}
		}
	}

	/** 查询 sends the query of the dates chosen. */
	static final class RzrqZqcxSearchButtonListener implements View.OnClickListener {
		private final JY_RZRQ_ZQCXActivity activity;

		RzrqZqcxSearchButtonListener(JY_RZRQ_ZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.sendQuery();
		}
	}

	/** A row click keeps the idle timer going. */
	static final class RzrqZqcxAdapterCallback implements AdapterView.OnItemClickListener {
		RzrqZqcxAdapterCallback(JY_RZRQ_ZQCXActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only reports user activity; the activity passed to the constructor is not kept.
			AdviserUtil.onUserAction();
		}
	}

	/** The allotment numbers of the range: a row each. */
	static final class RzrqZqcxQueryListener extends RequestCallback<JY_RZRQ_ZQCXActivity> {
		RzrqZqcxQueryListener(Activity activity, JY_RZRQ_ZQCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// After a refusal the method returns at once, leaving the table, the state and the
			// layouts as they were.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			String[][] cells = JY_RZRQ_XGPHActivity.allotmentRows((PhcxResponse) ptl, owner.rowCount);
			// The colour grid has one row for each cell row and colCount entries per row, all
			// black; both arrays are stored on the owner before refreshData shows them.
			int[][] colors = new int[cells.length][owner.colCount];
			for (int[] row : colors) {
				Arrays.fill(row, Color.BLACK);
			}
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
			// The state is set before initView so that its "click" branch gives the right button
			// the R.string.O text.
			owner.queryState = "click";
			owner.queryResultLayout.setVisibility(View.GONE);
			owner.firstPageLayout.setVisibility(View.VISIBLE);
			owner.initView();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading indicator is dismissed whatever status arrives.
			owner.dismissLoading();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RzrqZqcxExitDialogListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZQCXActivity activity;

		RzrqZqcxExitDialogListener(JY_RZRQ_ZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out first, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
