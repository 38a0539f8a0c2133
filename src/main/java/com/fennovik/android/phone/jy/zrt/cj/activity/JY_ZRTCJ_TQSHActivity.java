/*
 * Holds a form that sends a "wljqr" submit request built from a contract, its security code, date,
 * amount and price, with flag "1" and the contract's open date. Typing six or more characters into
 * numberEdit makes TqshAmountWatcher query that contract with "wljcx"; TqshQueryCallback then
 * fills code, quantity and date, and keeps the open date in kcrq for the submit. onResume reads
 * contract values handed over in PrefsStore, rebinds the views through loadData, and restores the
 * start date saved by updateDate, falling back to today. The start-date button opens a
 * DatePickerDialog whose choice goes back through updateDate.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.trade.DetailRequest;
import com.fennovik.common.protocol.trade.SubmitParams;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.state.StateSync;
import custom.android.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_ZRTCJ_TQSHActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

	/**
	 * titles comes from string array K, and initView shows its entry 0.
	 */
	public JY_ZRTCJ_TQSHActivity() {
		currentIndex = 1269;
		titles = ResUtil.getStringArray(R.array.K);
		setBottomEnabled(false);
	}

	Spinner typeSpinner;
	EditText codeEdit;
	EditText numberEdit;
	private TqshAmountWatcher amountWatcher;
	EditText dateEdit;
	EditText remarkEdit;
	EditText amountEdit;
	EditText priceEdit;
	private Button queryButton;
	private Button dateButton;
	String tempDate;
	DatePickerDialog datePicker;
	DetailRequest detailRequest;
	String[] periodOptions = { "3", "7", "14", "28", "182" };
	boolean dialogShown = false;
	boolean pendingRefresh = false;
	private String[] titles;
	/**
	 * month is held 1 to 12 here; onCreateDialog subtracts 1 for the picker, and onResume
	 * overwrites all three from the start date.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;

	private DatePickerDialog.OnDateSetListener dateSetListener = new TqshDateSetListener(this);
	
	private String hyBh;//合约编号
	
	private String code;// 证券代码
	private String hyNum;//合约数量
	private String jyDate;//交易日期	
	private String startDate;//开始日期
	/**
	 * Set from startDate by updateDate and onResume; a failed parse in updateDate leaves it as it
	 * was.
	 */
	Date startDateValue;//开始日期
	private int dateInt;//开始日期int
	private String kcrq;//开仓日期

	/**
	 * Pads one-digit values to two characters: 3 gives "03", and 12 stays "12".
	 */
	private static String padTwoDigits(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return "" + i;
	}

	/**
	 * The button shows the date unpadded, while startDate is padded to yyyyMMdd, so m=3 and d=5
	 * give a button ending in -3-5 and a startDate ending in 0305. The eight digits fit an int.
	 * Saving under JY_HYCX_START_DATE lets onResume restore the date.
	 */
	private void updateDate(int y, int m, int d) {
		dateButton.setText(y + "-" + m + "-" + d);

		startDate = y + padTwoDigits(m) + padTwoDigits(d);
		dateInt = Integer.valueOf(startDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDateValue = sdf.parse(startDate);
		} catch (Exception e) {

		}
		PrefsStore.putString("JY_HYCX_START_DATE", startDate);
	}

	// Moves the open date picker, if any, to the given date
	static void refreshPickerDate(JY_ZRTCJ_TQSHActivity activity, int y, int m, int d) {
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(y, m, d);
		}
	}

	static void applyStartDate(JY_ZRTCJ_TQSHActivity activity, int y, int m, int d) {
		activity.updateDate(y, m, d);
	}

	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText(titles[0]);
		titleRightButton.setText("合约查询");
	}

	@Override
	protected void loadData() {
		super.loadData();

		// submitRequest reads getTypeCodes and getTypeValues at the spinner's selected position,
		// so those arrays must line up with getTypeLabels entry for entry.
		typeSpinner = (Spinner) findViewById(R.id.oX);
		ArrayAdapter adapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item,
			AppContext.getTypeLabels());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);

		codeEdit = (EditText) findViewById(R.id.eV);
		// code and the other handed-over values are null until onResume has read them.
		codeEdit.setText(code);

		numberEdit = (EditText) findViewById(R.id.eX);
		if (hyBh != null) {
			numberEdit.setText(hyBh);
		}
		// The watcher is made once and is removed before it is added, so the repeated loadData
		// calls from onResume never leave two watchers on numberEdit.
		if (amountWatcher == null) {
			amountWatcher = new TqshAmountWatcher(this, (byte) 0);
		}
		numberEdit.removeTextChangedListener(amountWatcher);
		numberEdit.addTextChangedListener(amountWatcher);

		dateEdit = (EditText) findViewById(R.id.eZ);
		dateEdit.setText(jyDate);

		remarkEdit = (EditText) findViewById(R.id.eY);
		remarkEdit.setText(hyNum);

		amountEdit = (EditText) findViewById(R.id.fd);
		priceEdit = (EditText) findViewById(R.id.fc);

		queryButton = (Button) findViewById(R.id.aT);
		queryButton.setOnClickListener(new TqshQueryClickListener(this));

		TqshDateClickListener listener = new TqshDateClickListener(this);
		dateButton = (Button) findViewById(R.id.cb);
		dateButton.setOnClickListener(listener);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cu;
	}

	@Override
	protected final void onViewAttached(View view) {
		// Empties the five handed-over contract values so the next onResume has nothing to
		// prefill, then stores 1280 under JY_MM and navigates to 1280.
		AdviserUtil.clearCache();
		PrefsStore.putString("JY_ZRTCJ_HYBH", "");
		PrefsStore.putString("JY_ZRTCJ_CODE", "");
		PrefsStore.putString("JY_ZRTCJ_HYNUM", "");
		PrefsStore.putString("JY_ZRTCJ_JYDATE", "");
		PrefsStore.putString("JY_ZRTCJ_KCRQ", "");
		PrefsStore.putInt("JY_MM", 1280);
		navigate(1280, null, -1, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		StateSync.syncState();
		PrefsStore.putInt("GO", 1270);
		this.dismissLoading();
	}

	public void onScroll(AbsListView absListView, int i, int j, int k) {

	}

	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	protected void onResume() {
		// The handed-over values have to be read before loadData, which copies them into the
		// views.
		pendingRefresh = false;
		super.onResume();
		hyBh = PrefsStore.getString("JY_ZRTCJ_HYBH");
		code = PrefsStore.getString("JY_ZRTCJ_CODE");
		hyNum = PrefsStore.getString("JY_ZRTCJ_HYNUM");
		jyDate = PrefsStore.getString("JY_ZRTCJ_JYDATE");
		kcrq = PrefsStore.getString("JY_ZRTCJ_KCRQ");
		loadData();
		
		// A saved start date takes precedence, otherwise today is used; Calendar months run from
		// 0, hence the +1 to keep month 1-based.
		startDate = PrefsStore.getString("JY_HYCX_START_DATE");
		Calendar calendar = Calendar.getInstance();
    	if (!StringUtils.isEmpty(startDate)) {
    		startDateValue = DateUtils.parse(startDate);
    		calendar.setTime(startDateValue);
    	} else {
    		Date date = calendar.getTime();
    		date.setTime(date.getTime());
    		calendar.setTime(date);
    		startDateValue = calendar.getTime();
    	}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		updateDate(year, month, day);
	}

	/**
	 * Only id 0 gives a dialog, and any other id returns null. Activity-managed dialogs call this
	 * once per id, so the same picker is shown on later opens, and refreshPickerDate keeps it on
	 * the chosen date.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			datePicker = new DatePickerDialog(this, dateSetListener, year,
					month - 1, day);
			dialog = datePicker;
			break;

		}
		return dialog;
	}

	/**
	 * Each call sends a new "wljcx" query with only the contract number filled, and its reply goes
	 * to a new TqshQueryCallback.
	 */
	public final void queryContract(final String code) {
		showLoading(this);
		String account = AppContext.getAccount(1);
		String holder = AppContext.getShareholder(1);
		String session = AppContext.getSession();
		String stockCode = "";
		String contractNo = code;
		String startIndex = "";
		JyRequestSender.sendContractQuery(account, session, stockCode, contractNo, startIndex, new TqshQueryCallback(this, this), "wljcx");
	}

	/**
	 * The spinner position indexes both type arrays. The amount field is sent twice, as amount and
	 * as returnAmount, and openDate is kcrq, taken from the contract reply or from the handed-over
	 * value.
	 */
	public final void submitRequest() {
		showLoading(this);
		final String typeCode = AppContext.getTypeCodes()[typeSpinner
				.getSelectedItemPosition()];
		final String typeValue = AppContext.getTypeValues()[typeSpinner
				.getSelectedItemPosition()];
		showLoading(this);
		String holder = AppContext.getShareholder(1);
		String session = AppContext.getSession();
		String stockCode = codeEdit.getText().toString();
		String contractCode = numberEdit.getText().toString();
		String tradeDate = dateEdit.getText().toString();
		String amount = amountEdit.getText().toString();
		String price = priceEdit.getText().toString();
		String openDate = kcrq;
		String returnAmount = amountEdit.getText().toString();
		TqshSubmitCallback callback = new TqshSubmitCallback(this, this);
		SubmitParams params = new SubmitParams("wljqr");
		params.typeValue = typeValue;
		params.typeCode = typeCode;
		params.session = session;
		params.stockCode = stockCode;
		params.contractNo = contractCode;
		params.tradeDate = tradeDate;
		params.amount = amount;
		params.price = price;
		params.flag = "1";
		params.openDate = openDate;
		params.returnAmount = returnAmount;
		HttpRequest request = new HttpRequest("wljqr", RequestMode.normal, params, RequestOptions.create(8), callback);
		RequestManager.getInstance().send(request);
	}

	/**
	 * numberEdit keeps its text, so the contract number stays after a submit and clearing fires no
	 * new contract query.
	 */
	public final void clearInputs() {
		codeEdit.setText("");
		dateEdit.setText("");
		remarkEdit.setText("");
		amountEdit.setText("");
		priceEdit.setText("");
	}

	/** A contract number (six characters or more) asks for its contract. */
	static final class TqshAmountWatcher implements TextWatcher {
		private final JY_ZRTCJ_TQSHActivity activity;

		TqshAmountWatcher(JY_ZRTCJ_TQSHActivity activity, byte unused) {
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
			// Fires on every change while the text has six or more characters, so typing an
			// eight-character number sends three queries.
			if (s.length() >= 6) {
				activity.queryContract(s.toString());
			}
		}
	}

	/** The contract (name, number, code, quantity, term, rate, start, end, interest, status) fills the form. */
	static final class TqshQueryCallback extends ZrtReply<JY_ZRTCJ_TQSHActivity> {
		TqshQueryCallback(Activity activity, JY_ZRTCJ_TQSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// An empty reply leaves the form as it was. Only the first row is used, and its column
			// 6 becomes both the shown date and kcrq.
			if (reply.rows().length == 0) {
				return;
			}
			String[] row = reply.rows()[0];
			owner.codeEdit.setText(row[2]);
			owner.remarkEdit.setText(row[3]);
			owner.dateEdit.setText(row[6]);
			owner.kcrq = row[6];
		}
	}

	/** The confirm button sends the form once the contract and the amount are given. */
	static final class TqshQueryClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_TQSHActivity activity;

		TqshQueryClickListener(JY_ZRTCJ_TQSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the contract number and the amount are checked; the other fields may be empty
			// when sent.
			if (activity.numberEdit.getText().length() == 0 || activity.amountEdit.getText().length() == 0) {
				ToastUtil.show(activity, "请输入合约编号和数量");
				return;
			}
			activity.submitRequest();
		}
	}

	/** An accepted request is told, and the form empties. */
	static final class TqshSubmitCallback extends ZrtReply<JY_ZRTCJ_TQSHActivity> {
		TqshSubmitCallback(Activity activity, JY_ZRTCJ_TQSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Shows the entrust number from the reply, then clears the form.
			DialogUtil.showConfirm(activity, "提示", "申请已提交，委托编号：" + reply.entrustNo, "确定",
					null, null, null);
			owner.clearInputs();
		}
	}


	/** The start-date button opens the picker. */
	static final class TqshDateClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_TQSHActivity activity;

		TqshDateClickListener(JY_ZRTCJ_TQSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showDialog(0);
		}
	}

	/** The picked date (month counted from 0) becomes the start date. */
	static final class TqshDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_ZRTCJ_TQSHActivity activity;

		TqshDateSetListener(JY_ZRTCJ_TQSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			// The picker's month counts from 0: it is raised by 1 for the stored start date and
			// passed back unchanged to the picker.
			applyStartDate(activity, y, m + 1, d);
			refreshPickerDate(activity, y, m, d);
		}
	}
}
