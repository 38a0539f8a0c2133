/*
 * Edits one agreement's settings: product code and name, reserved amount, two dates and agreement
 * state. The starting values come from PrefsStore keys that FundXJBCXActivity writes before
 * navigating here, and loadData shows them. Each onResume sends a "fund_cppzxx" query of type "Z",
 * and its reply fills the state spinner and preselects the stored state. Both date buttons share
 * one DatePickerDialog, and a chosen date is stored back as yyyyMMdd text. Confirming sends the
 * same message with type "S", and a successful reply stores the amount and state again.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.AmountTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.FundCppzxxMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.core.util.ValueUtils;

import custom.android.ui.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 现金宝交易（签署协议）-产品设置界面
 * 
 */
public class FundXJBCPXXSZActivity extends FundBaseActivity {
	
	/** 产品代码 */
	private EditText proCodeEdit;
	/** 产品名称 */
	private EditText proNameEdit;
	/** 金额 */
	EditText amountEdit;
	/**
	 * Has no items until the query reply installs an adapter, so its selected position can be
	 * negative before then; the confirm listener checks this.
	 */
	Spinner statusSpinner;
	private boolean confirmed = false;
	/** 协议状态 */
	String agreementState;
	FundCppzxxMsg productInfo;
	String[] spinnerItems;
	private Button confirmButton;
	/**
	 * Set to true when a date is picked, and cleared by onResume and by a successful save.
	 */
	boolean dirty = false;


	public FundXJBCPXXSZActivity() {
		this.currentIndex = 2047;
		this.setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ag;
	}

	/**
	 * 初始化界面部分
	 */
	@Override
	protected final void initView() {
		super.initView();
		// 标题部分
		String preString = ResourceUtil.getString(R.string.cY);
		titleText.setText(preString + "产品信息(设置)");
		if (secondButton != null) {
			secondButton.setText(ResourceUtil.getString(R.string.L));
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		
		proCodeEdit = (EditText)findViewById(R.id.eg);
		proNameEdit = (EditText)findViewById(R.id.eh);
		amountEdit = (EditText)findViewById(R.id.dq);
		statusSpinner = (Spinner)findViewById(R.id.oV);
		endDateButton = (Button)findViewById(R.id.jk);
		endDateButton.setOnClickListener(new FundXJBCPXXSZDateClickListener(this));
		startDateButton = (Button)findViewById(R.id.jm);
		startDateButton.setOnClickListener(new FundXJBCPXXSZDateClickListener(this));
		confirmButton = (Button)findViewById(R.id.bX);
		confirmButton.setOnClickListener(new FundXJBCPXXSZConfirmListener(this));

		
		// These keys are shared with FundXJBCXActivity, which fills them from the chosen table
		// row.
		proCodeEdit.setText(PrefsStore.getString("JJ_XJB_PZXXSZ_PROCODE"));
		proNameEdit.setText(PrefsStore.getString("JJ_XJB_PZXXSZ_PRONAME"));
		amountEdit.setText(PrefsStore.getString("JJ_XJB_PZXXSZ_BLJE"));
		amountEdit.addTextChangedListener(new AmountTextWatcher(2));
		// Shows the raw stored text first. When a date is stored, the setEndDate call below
		// replaces it with year-month-day text.
		endDateButton.setText(PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX"));
		startDateButton.setText(PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX"));
		agreementState = PrefsStore.getString("JJ_XJB_PZXXSZ_XYZT");
		
		// "0" is the value FundXJBCXActivity stores for "no date". Otherwise the text must be at
		// least eight characters as yyyyMMdd: characters 0-4 give the year, 4-6 the month and 6-8
		// the day.
		if (!PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX").equals("")
				&& !PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX").equals("0")
				&& PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX") != null) {
			setEndDate(
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX").
							subSequence(0, 4)),
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX").
							subSequence(4, 6)),
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX").
							subSequence(6, 8)));
		}
		// Same parsing as the end date. Because FundXJBCXActivity always stores "0" for this key,
		// the start date is normally only set by the picker.
		if (!PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX").equals("")
				&& !PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX").equals("0")
				&& PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX") != null) {
			setStartDate(
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX").
							subSequence(0, 4)),
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX").
							subSequence(4, 6)),
					Integer.parseInt((String) PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX").
							subSequence(6, 8)));
		}
		
	}

	/**
	 * Parsed from endDateText. It keeps its previous value when parsing fails, because setEndDate
	 * swallows the exception.
	 */
	Date endDate;
	
	/** 结束日期文字 */
	String endDateText;
	/**
	 * Record which button opened the picker; the click listener makes exactly one of them true,
	 * and onDateSet reads startDateSet.
	 */
	boolean endDateSet = false;
	boolean startDateSet = false;
	/** 控制数字从0到9字符的显示改变 */
	private static String twoDigits(int n) {
		// Pads a month or day to two digits: 3 gives "03" and 12 gives "12".
		return (n < 10) ? ("0" + n) : ("" + n);
	}
	/** 起始日期文字 */
	String startDateText;
	private int startDateValue;
	private int endDateValue;
	/** 选择期初日期按钮 */
	Button startDateButton;
	private Button endDateButton;
	/** 对应的时间 */
	Date startDate;
	/**
	 * The picker's initial date when onCreateDialog first builds it. month is 1-based here, and
	 * the dialog receives month - 1.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;
	/** 设置结束日期 */
	final void setEndDate(int year, int month, int day) {
		// The button shows unpadded parts while endDateText is padded; for example, month 3 and
		// day 5 show as y-3-5 on the button and become y + "0305" in endDateText.
		endDateButton.setText( new StringBuilder()
		.append(year).append("-").append(month)
		.append("-").append(day));
		endDateText = "" + year;
		endDateText += twoDigits(month);
		endDateText += twoDigits(day);
		// An eight-digit yyyyMMdd number always fits in an int.
		endDateValue = Integer.valueOf(endDateText);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = sdf.parse(endDateText);
		} catch (Exception e) {
		}
		// Stored at once, so loadData restores this date the next time the screen is built.
		PrefsStore.putString("JJ_XJB_PZXXSZ_BLQX", endDateText);
	}
	/** 设置起始日期 */
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText( new StringBuilder()
		.append(year).append("-").append(month)
		.append("-").append(day));
		startDateText = "" + year;
		startDateText += twoDigits(month);
		startDateText += twoDigits(day);
		startDateValue = Integer.valueOf(startDateText);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = sdf.parse(startDateText);
		} catch (Exception e) {
		}
		// The start date is persisted under its own key, in the same yyyyMMdd form as the end
		// date.
		PrefsStore.putString("JJ_XJB_PZXXSZ_ZTQX", startDateText);
	}

	/** 更新已创建的日期选择框中的日期 */
	static void updatePickerDate(FundXJBCPXXSZActivity activity, int year, int month, int day) {
		// Only updates a dialog that already exists. The first time, onCreateDialog builds it from
		// year, month and day instead. month here is 0-based.
		if (activity.datePickerDialog != null) {
			activity.datePickerDialog.updateDate(year, month, day);
		}
	}

	/** 设置起始日期 */
	static void applyStartDate(FundXJBCPXXSZActivity activity, int year, int month, int day) {
		activity.setStartDate(year, month, day);
	}

	/** 从存储中恢复两个日期，未保存时使用当天日期 */
	static void restoreDates(FundXJBCPXXSZActivity activity) {
		// Empty or zero stored text falls back to today's date from Calendar.getInstance. Both
		// dates then pass through their setters, which also write them back to PrefsStore.
		activity.endDateText = PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX");
		activity.startDateText = PrefsStore.getString("JJ_XJB_PZXXSZ_ZTQX");
		Calendar endCalendar = Calendar.getInstance();
		if (!StringUtils.isEmpty(activity.endDateText) && !ValueUtils.isZero(activity.endDateText)) {
			activity.endDate = DateUtils.parseDate(activity.endDateText);
			endCalendar.setTime(activity.endDate);
		} else {
			activity.endDate = endCalendar.getTime();
		}
		activity.year = endCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, and the setters expect 1-based months, so 1 is added.
		activity.month = endCalendar.get(Calendar.MONTH) + 1;
		activity.day = endCalendar.get(Calendar.DAY_OF_MONTH);
		activity.setEndDate(activity.year, activity.month, activity.day);
		Calendar startCalendar = Calendar.getInstance();
		if (!StringUtils.isEmpty(activity.startDateText) && !ValueUtils.isZero(activity.startDateText)) {
			activity.startDate = DateUtils.parseDate(activity.startDateText);
			startCalendar.setTime(activity.startDate);
		} else {
			activity.startDate = startCalendar.getTime();
		}
		// year, month and day end up holding the start date, because it is restored last.
		activity.year = startCalendar.get(Calendar.YEAR);
		activity.month = startCalendar.get(Calendar.MONTH) + 1;
		activity.day = startCalendar.get(Calendar.DAY_OF_MONTH);
		activity.setStartDate(activity.year, activity.month, activity.day);
	}
	
	
	/**
	 * These callbacks are created during field initialisation, and each one holds this activity.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new FundXJBCPXXSZDateSetListener(this);
	private FundXJBCPXXSZQueryListener queryListener = new FundXJBCPXXSZQueryListener(this, this);
	FundXJBCPXXSZSaveListener saveListener = new FundXJBCPXXSZSaveListener(this, this);
	DatePickerDialog datePickerDialog;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
		case 0:
			// Android keeps a dialog created here for each id, so this runs once per id; later
			// openings reuse it, which is why the click listener calls updatePickerDate first.
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					year, month - 1, day);
			result = datePickerDialog;
			break;
		}

		// Any id other than 0 gets no dialog.
		return result;

	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onPause() {
		UiHelper.onActivityPause();
		if (!exitPending) {
			PrefsStore
					.putInt("GO", 5302);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		// 关闭框
		dismissLoading();
		// Here the base class's onPause runs after the "GO" value is written and the loading
		// dialog is closed.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On every resume the "fund_cppzxx" product query is sent with trade type "Z". Its reply
		// goes to queryListener.
		showLoading(this);
		
		String tzzh = AppContext.getInvestorAccount(1);
		String khdm = AppContext.getCustomerCode();
		String zjzh = AppContext.getFundAccount(1);
		FundXJBCPXXSZQueryListener listener = this.queryListener;
		RequestMode requestMode = RequestMode.normal;
		FundCppzxxMsg request = new FundCppzxxMsg("fund_cppzxx");
		request.tradeType = "Z";
		request.investorAccount = tzzh;
		request.customerCode = khdm;
		request.fundAccount = zjzh;
		RequestOptions options = RequestOptions.create(8);
		HttpRequest httpRequest = new HttpRequest("fund_cppzxx",
				requestMode, request, options, listener);
		RequestDispatcher.getInstance().send(httpRequest);
		// The freshly queried state replaces any unsaved change, so the dirty mark is reset.
		dirty = false;
		super.onResume();
		// Runs again after the base onResume and reapplies the title and the second button text.
		this.initView();
	}
	
	/** 获取整条协议 */
	public final String[] getAgreementFields() {
		// Field 0 is the dialog title, 1 the product code, 2 the product name, and 3 the state
		// code at the spinner's position. productInfo and a valid selection must exist, which the
		// confirm listener checks before calling.
		return new String[] {
				"协议状态设置",
				proCodeEdit.getText().toString(),
				proNameEdit.getText().toString(),
				productInfo.stateCodes[statusSpinner.getSelectedItemPosition()]
			};
	}

	/** The end or start date button opens the date picker for it. */
	static final class FundXJBCPXXSZDateClickListener implements View.OnClickListener {
		private final FundXJBCPXXSZActivity activity;

		FundXJBCPXXSZDateClickListener(FundXJBCPXXSZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Identity comparison: any view other than the start button counts as the end date
			// button.
			activity.startDateSet = v == activity.startDateButton;
			activity.endDateSet = !activity.startDateSet;
			Date shown = activity.startDateSet ? activity.startDate : activity.endDate;
			// With no date yet, the picker keeps its previous year, month and day.
			if (shown != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(shown);
				activity.year = calendar.get(Calendar.YEAR);
				activity.month = calendar.get(Calendar.MONTH) + 1;
				activity.day = calendar.get(Calendar.DAY_OF_MONTH);
				updatePickerDate(activity, activity.year, activity.month - 1, activity.day);
			}
			activity.showDialog(0);
		}
	}

	static final class FundXJBCPXXSZDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final FundXJBCPXXSZActivity activity;

		FundXJBCPXXSZDateSetListener(FundXJBCPXXSZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker's month is 0-based, so 1 is added before the setters pad and store it.
			activity.dirty = true;
			if (activity.startDateSet) {
				applyStartDate(activity, year, month + 1, day);
			} else {
				activity.setEndDate(year, month + 1, day);
			}
		}
	}

	/** The agreement's settings to confirm; confirmed, they are saved. */
	static final class FundXJBCPXXSZConfirmListener implements View.OnClickListener {
		private final FundXJBCPXXSZActivity activity;

		FundXJBCPXXSZConfirmListener(FundXJBCPXXSZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Before the query reply arrives, or with no state selected, the click does nothing
			// and shows no message.
			if (activity.productInfo == null || activity.productInfo.stateCodes == null
					|| activity.statusSpinner.getSelectedItemPosition() < 0) {
				return;
			}
			// Code, name and state are captured at the click, while the amount and dates are read
			// again when OK is pressed.
			final String[] f = activity.getAgreementFields();
			new AlertDialog.Builder(activity).setTitle(f[0])
					.setMessage("产品代码：" + f[1] + "\n产品名称：" + f[2] + "\n保留金额：" + activity.amountEdit.getText()
							+ "\n协议状态：" + activity.spinnerItems[activity.statusSpinner.getSelectedItemPosition()])
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FundCppzxxMsg save = new FundCppzxxMsg("fund_cppzxx");
							// "S" submits the settings, while onResume's "Z" only queries them.
							save.tradeType = "S";
							save.investorAccount = AppContext.getInvestorAccount(1);
							save.customerCode = AppContext.getCustomerCode();
							save.fundAccount = AppContext.getFundAccount(1);
							save.productCode = f[1];
							save.productName = f[2];
							save.state = f[3];
							save.amount = activity.amountEdit.getText().toString();
							// These hold the padded yyyyMMdd text from setEndDate and
							// setStartDate; they stay null if neither a setter nor restoreDates
							// has run.
							save.endDate = activity.endDateText;
							save.startDate = activity.startDateText;
							activity.showLoading(activity);
							RequestDispatcher.getInstance().send(new HttpRequest("fund_cppzxx", RequestMode.normal, save,
									RequestOptions.create(8), activity.saveListener));
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The states the agreement may take; the current one is chosen. */
	static final class FundXJBCPXXSZQueryListener extends RequestCallback<FundXJBCPXXSZActivity> {
		FundXJBCPXXSZQueryListener(Activity activity, FundXJBCPXXSZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When the base class reports the reply as refused, the spinner stays unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.productInfo = (FundCppzxxMsg) ptl;
			// Null state names become an empty array, which leaves the spinner empty and skips the
			// loop below.
			owner.spinnerItems = owner.productInfo.stateNames == null ? new String[0] : owner.productInfo.stateNames;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner,
					android.R.layout.simple_spinner_item, owner.spinnerItems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			owner.statusSpinner.setAdapter(adapter);
			for (int i = 0; i < owner.spinnerItems.length; i++) {
				// agreementState may hold either a code or a display name, so both are compared.
				// The loop does not stop early, so the last match wins. stateCodes must be at
				// least as long as stateNames.
				if (owner.productInfo.stateCodes[i].equals(owner.agreementState) || owner.spinnerItems[i].equals(owner.agreementState)) {
					owner.statusSpinner.setSelection(i);
				}
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the loading dialog that onResume or the confirm dialog opened.
			owner.dismissLoading();
		}
	}

	/** The settings saved. */
	static final class FundXJBCPXXSZSaveListener extends RequestCallback<FundXJBCPXXSZActivity> {
		FundXJBCPXXSZSaveListener(Activity activity, FundXJBCPXXSZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Persisted so that the next loadData shows the saved amount.
			PrefsStore.putString("JJ_XJB_PZXXSZ_BLJE", owner.amountEdit.getText().toString());
			// The state is taken from the reply, not from the request that was sent.
			PrefsStore.putString("JJ_XJB_PZXXSZ_XYZT", ((FundCppzxxMsg) ptl).state);
			owner.dirty = false;
			Toast.makeText(owner, "设置成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
