/*
 * Lists the rows returned by a query for the current account, lets the user check rows and choose
 * a day, and after a confirmation sends one stop-renewal booking per checked row. Control runs
 * from onResume to requestData. RequestResponseHandler copies each response row into the adapter
 * grid and into the parallel item arrays, and CellCallback toggles the adapter's checked map.
 * StopButtonListener turns that map into row positions, reads codes from the parallel arrays and
 * sends the bookings. Each answer reaches SelectionChangeListener, which reloads the list. The
 * chosen day lives in year, month and day (month 1 to 12) and in dateString, which setDate
 * rebuilds and which needs dateButton from loadData.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.data.DataHolder;
import com.fennovik.common.protocol.data.RequestHandler;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.task.RequestTaskManager;
import custom.android.widget.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The item arrays are parallel and indexed by list position. They stay null until the first
 * successful query, and each later query replaces all of them together. Positions from the adapter
 * therefore match them because the grid and the arrays are swapped in the same callback.
 */
public class JY_BJHG_YYBZXZActivity extends JYManyCancellQueryActivity implements
		AbsListView.OnScrollListener {

	String[] itemNames;
	String[] itemCodes;
	String[] itemTypes;
	String[] itemPrices;
	String[] itemQuantities;
	String[] itemStatuses;
	String[] itemDates;
	String[] itemTimes;
	/**
	 * Row positions from the latest getSelectedIndexes call, as Integer values; replaced on every
	 * call.
	 */
	List selectedIndexes;
	private Button dateButton;
	/**
	 * Numeric form of dateString; an eight-digit year-month-day value fits in an int.
	 */
	private int dateValue;
	boolean hasDate;
	Date selectedDate;
	String dateString;
	DatePickerDialog datePickerDialog;
	private Button cancelButton;
	private Button hideButton;
	View highlightedView;

	DataHolder dataHolder;
	RequestHandler requestHandler;

	String[] columnNames;
	String[] columnCodes;
	String[] columnValues;
	/**
	 * Both counts size the grid rows built in RequestResponseHandler, whose width is the larger of
	 * the two, 20 here; rowCount is also passed to the adapter.
	 */
	private int columnCount = 16;
	int rowCount = 20;

	/**
	 * Empty grids handed to the adapter in loadData, so it has data before the first response
	 * arrives.
	 */
	String[][] cellValues = new String[0][columnCount];
	int[][] cellStates = new int[0][rowCount];

	/**
	 * Position of the last row clicked, -1 for none; onResume resets it.
	 */
	int lastSelectedRow = -1;
	/*已经标记的行*/
	int highlightRow = -1;
	boolean initialized = false;
	private RequestResponseHandler clickHandler = new RequestResponseHandler(
			this, this);
	/**
	 * Receives each booking answer; it is package-private so the confirmation callback in
	 * StopButtonListener can pass it along.
	 */
	SelectionChangeListener selectionHandler = new SelectionChangeListener(
			this, this);

	int pageIndex = 0;

	/**
	 * Placeholder day. loadData overwrites it with today through initDateToToday before the date
	 * button can open the picker. month is kept 1-based.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateChangeListener(this);
	{
		// Runs after the superclass constructor, in textual order with the field initializers, so
		// this screen's index is in place before any lifecycle method.
		currentIndex = 1114;
		setBottomEnabled(false);
	}

	/**
	 * Pads single digits: 7 gives "07" and 12 gives "12", so the month and day parts of dateString
	 * always take two characters each.
	 */
	private static String formatTwoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * The button shows unpadded parts while dateString is padded: month 3 and day 5 show as "-3-5"
	 * on the button but end dateString with "0305". Must not run before loadData assigns
	 * dateButton, since the first line writes to it.
	 */
	private void setDate(int year, int month, int day) {
		/* 更新日期显示 */
		dateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));

		dateString = "" + year + formatTwoDigits(month) + formatTwoDigits(day);
		dateValue = Integer.valueOf(dateString);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// A string that fails to parse leaves selectedDate at its previous value.
		try {
			selectedDate = sdf.parse(dateString);
		} catch (Exception e) {
		}
	}

	/* 收集选中状态为 true 的行号 */
	static List getSelectedIndexes(JY_BJHG_YYBZXZActivity activity, Map map) {
		activity.selectedIndexes = new ArrayList<>();
		// Walks positions from 0 and stops at the smaller of the map size and the current row
		// count: a map with 5 entries over 3 rows examines positions 0 to 2 only.
		for (int i = 0; i < map.size() && i < activity.itemCodes.length; i++) {
			if ((Boolean) map.get(i)) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	/**
	 * The month goes straight to DatePickerDialog.updateDate, which counts months from 0; does
	 * nothing before the dialog exists.
	 */
	static void updateDialogDate(JY_BJHG_YYBZXZActivity activity, int year, int month, int day) {
		if (activity.datePickerDialog != null) {
			activity.datePickerDialog.updateDate(year, month, day);
		}
	}

	/**
	 * Each getSelectedItem method maps row positions to one parallel array, so the indexes must
	 * come from getSelectedIndexes run against the arrays now loaded. Positions 0 and 2 give the
	 * first and third names.
	 */
	static String[] getSelectedItemNames(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemNames[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	/* 每个选中行对应一个空字符串 */
	static String[] createEmptyValues(List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = "";
		}
		return values;
	}

	static void applyDate(JY_BJHG_YYBZXZActivity activity, int year, int month, int day) {
		activity.setDate(year, month, day);
	}

	static String[] getSelectedItemCodes(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemCodes[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	/* 每个选中行对应 "1" */
	static String[] createOneValues(List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = "1";
		}
		return values;
	}

	static String[] getSelectedItemTypes(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemTypes[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedItemPrices(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemPrices[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedItemQuantities(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemQuantities[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedItemStatuses(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemStatuses[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedItemDates(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemDates[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedItemTimes(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.itemTimes[((Integer) indexes.get(i)).intValue()];
		}
		return values;
	}

	/* 每个选中行对应当前选择的日期 */
	static String[] createDateValues(JY_BJHG_YYBZXZActivity activity, List indexes) {
		String[] values = new String[indexes.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.dateString;
		}
		return values;
	}
	
	/**
	 * Called from onResume and from every booking answer, so the list reloads after each booking,
	 * accepted or not; the response goes to clickHandler.
	 */
	final void requestData() {
		showLoading(this);
		int nLmtRow = ResourceUtil.getDimen(R.dimen.bB);
		JyRequestSender.sendBjhgQuery("Z",
				AppContext.getHolderType(1),
				AppContext.getHolderAccount(1),
				AppContext.getCustomerId(),
				AppContext.getSessionId(),
				"2",
				clickHandler,
				"jy_bjhg_yybzxzcx",
				nLmtRow);	
	}

	/**
	 * Moves year, month and day to today and rebuilds the display and dateString. selectedDate is
	 * set directly only while dateString is still empty, and setDate's parse then overwrites it.
	 */
	final void initDateToToday() {
		Calendar calendar = Calendar.getInstance();
		if (StringUtils.isEmpty(dateString)) {
			selectedDate = calendar.getTime();
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, so adding 1 keeps the field in 1 to 12; onCreateDialog
		// subtracts it again.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setDate(year, month, day);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bu;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("预约不再续作");
		toggleButton.setEnabled(false);
		
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
		
		setTitleView(contentView);
	}
	
	/**
	 * Clears adviser state first, then either defers to the parent or navigates away; onBackKey
	 * applies the same rule.
	 */
	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.clearState();
		if (currentIndex == 1020) {
			super.onTitleClick(view);
		} else {
			navigate(1101, PrefsStore.returnTarget,
					-1, true);
		}
	}
	
	/**
	 * Wires the action buttons and builds the adapter on the empty initial grids; the date button
	 * setup runs only when the list is found.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		
		cancelButton = (Button) findViewById(R.id.ap);
		if (cancelButton != null) {
			cancelButton.setText("预约不再续作");
		}
		cancelButton.setOnClickListener(new StopButtonListener(this) );
		
		hideButton = (Button) findViewById(R.id.aq);
		if (hideButton != null) {
			hideButton.setVisibility(View.GONE);
		}
		
		listView = (ScrollListView) findViewById(R.id.ok);

		if (listView != null) {
			listAdapter = new JYSLV_Many_Cancellations_Adapter(
					JY_BJHG_YYBZXZActivity.this, 
					DataProvider.getListConfig(),
					cellValues,
					cellStates,
					rowCount,
					new CellCallback(this, (byte) 0),
					this);
			listView.bindAdapter(listAdapter);

			final DateClickListener dateClickListener = new DateClickListener(this);
			dateButton = (Button) findViewById(R.id.jz);
			dateButton.setOnClickListener(dateClickListener);
			// Must follow the dateButton assignment, since setDate writes the button text.
			initDateToToday();
		}
	}
	
	@Override
	public final void onBackKey() {
		AdviserUtil.clearState();
		if (currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigate(1101,
					PrefsStore.returnTarget, -1, true);
		}
	}
	
	/**
	 * Only id 0 creates a dialog; month - 1 turns the stored 1-based month back into the picker's
	 * 0-based one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1,
					day);
			return datePickerDialog;
		}
		return null;
	}

	@Override
	protected void onPause() {
		RequestTaskManager.cancelAll();
		super.onPause();
	}
	
	/**
	 * The query is sent first. The scroll position, row markers and grid are then cleared, so rows
	 * from before the pause are not shown while it loads. listView and listAdapter must already
	 * exist from loadData.
	 */
	@Override
	protected void onResume() {
		showLoading(this);
		requestData();

		lastSelectedRow = -1;
		highlightRow = -1;
		highlightedView = null;
		
		listView.scrollTo(0);
		listView.reset();
		
		listAdapter.setData(new String[0][columnCount], cellStates);
		listAdapter.notifyDataSetInvalidated();

		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Recolours highlightedView only when the list is longer than what is visible. With
	 * firstVisibleItem 4 and visibleItemCount 6, highlightRow 4 through 10 gets the highlight
	 * colour and any other row gets white.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(totalItemCount > visibleItemCount && highlightedView != null){
			if(highlightRow >= firstVisibleItem && highlightRow <= firstVisibleItem + visibleItemCount){
				highlightedView.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
			}
			else{
				highlightedView.setBackgroundColor(Color.WHITE);
			}
		}
		
	}


	/** The running repos: one row each, their values kept for the booking. */
	static final class RequestResponseHandler extends RequestCallback<JY_BJHG_YYBZXZActivity> {
		RequestResponseHandler(Activity activity, JY_BJHG_YYBZXZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error only shows its message; the grid and item arrays keep their previous
			// rows.
			if (ptl.serverErrCode != 0) {
				Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
				return;
			}
			String[][] rows = ((TradeResponse) ptl).rows();
			// max(16, 20) = 20 columns per grid row. Shorter response rows keep the empty strings
			// from Arrays.fill past their last entry, and every cell colour starts black.
			int width = Math.max(owner.columnCount, owner.rowCount);
			String[][] cells = new String[rows.length][width];
			int[][] colors = new int[rows.length][width];
			owner.itemCodes = new String[rows.length];
			owner.itemTypes = new String[rows.length];
			owner.itemNames = new String[rows.length];
			owner.itemPrices = new String[rows.length];
			owner.itemQuantities = new String[rows.length];
			owner.itemStatuses = new String[rows.length];
			owner.itemDates = new String[rows.length];
			owner.itemTimes = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				Arrays.fill(cells[i], "");
				System.arraycopy(rows[i], 0, cells[i], 0, rows[i].length);
				Arrays.fill(colors[i], Color.BLACK);
				// Response columns map as 0 code, 1 type, 2 name, 3 price, 4 date, 5 time and 6
				// status, and itemQuantities also reads column 3. Every row needs at least seven
				// entries.
				owner.itemCodes[i] = rows[i][0];
				owner.itemTypes[i] = rows[i][1];
				owner.itemNames[i] = rows[i][2];
				owner.itemPrices[i] = rows[i][3];
				owner.itemDates[i] = rows[i][4];
				owner.itemTimes[i] = rows[i][5];
				owner.itemStatuses[i] = rows[i][6];
				owner.itemQuantities[i] = rows[i][3];
			}
			// The fields are replaced before the adapter, so later selections read the same rows
			// the adapter shows.
			owner.cellValues = cells;
			owner.cellStates = colors;
			owner.initialized = true;
			owner.listAdapter.setData(cells, colors);
			owner.listAdapter.notifyDataSetInvalidated();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A booking answered: its result, then the list again. */
	static final class SelectionChangeListener extends RequestCallback<JY_BJHG_YYBZXZActivity> {
		SelectionChangeListener(Activity activity, JY_BJHG_YYBZXZActivity owner) {
			super(activity, owner);
		}

		/**
		 * Runs once per booking sent: checking three rows gives three toasts and three list
		 * reloads.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			Toast.makeText(activity, ptl.serverErrCode == 0 ? "预约不再续作已受理" : ptl.serverMsg,
					Toast.LENGTH_SHORT).show();
			owner.requestData();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class DateChangeListener implements DatePickerDialog.OnDateSetListener {
		private final JY_BJHG_YYBZXZActivity activity;

		DateChangeListener(JY_BJHG_YYBZXZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			activity.year = year;
			activity.month = monthOfYear + 1;
			activity.day = dayOfMonth;
			applyDate(activity, year, monthOfYear + 1, dayOfMonth);
		}
	}

	/** The date button picks the day the booking takes effect. */
	static final class DateClickListener implements View.OnClickListener {
		private final JY_BJHG_YYBZXZActivity activity;

		DateClickListener(JY_BJHG_YYBZXZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Removing the managed dialog first forces onCreateDialog to run again, so the picker
			// opens on the current year, month and day instead of a cached one.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** A row click checks or unchecks it. */
	static final class CellCallback implements AdapterView.OnItemClickListener {
		private final JY_BJHG_YYBZXZActivity activity;

		CellCallback(JY_BJHG_YYBZXZActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position with no entry counts as unchecked, so the first click stores true;
			// notifyDataSetChanged then redraws the rows with the new mark.
			Map checked = activity.listAdapter.getCheckedStates();
			checked.put(position, !Boolean.TRUE.equals(checked.get(position)));
			activity.lastSelectedRow = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "预约不再续作": the checked repos are booked to stop renewing from the chosen day, after a confirmation naming them. */
	static final class StopButtonListener implements View.OnClickListener {
		private final JY_BJHG_YYBZXZActivity activity;

		StopButtonListener(JY_BJHG_YYBZXZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Does nothing before the first successful load, and with no checked row it only shows
			// a hint.
			AdviserUtil.onUserAction();
			if (activity.itemCodes == null) {
				return;
			}
			final List selected = getSelectedIndexes(activity, activity.listAdapter.getCheckedStates());
			if (selected.isEmpty()) {
				Toast.makeText(activity, "请选择要预约不再续作的回购", Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes and dates are captured before the dialog, so the requests sent on confirmation
			// match the names and date shown in its message.
			final String[] codes = getSelectedItemCodes(activity, selected);
			final String[] days = createDateValues(activity, selected);
			activity.showAlertDialog("预约不再续作", "确定预约" + activity.dateString + "不再续作："
					+ TextUtils.join("、", getSelectedItemNames(activity, selected)) + "？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.showLoading(activity);
							// Sends one request per checked row, all answered through
							// selectionHandler.
							for (int i = 0; i < codes.length; i++) {
								JyRequestSender.sendRenewalStopBooking(codes[i], days[i], activity.selectionHandler);
							}
						}
					}, null);
		}
	}
}
