/*
 * Sets a fund's dividend mode. Typing six characters into valueEdit queries the fund, and the
 * reply is kept in dividendData and fills the share value and total fields. Every edit first
 * clears dividendData, so submitting needs a reply for the current text. Submit turns that reply
 * and the spinner's choice into a seven-entry record, puts it under RGINFO in PrefsStore.bundle
 * and opens the confirmation screen, which sends the setting. onResume empties the fields and
 * resets the pending flag.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseMsg;
import com.fennovik.common.protocol.fund.DividendConfirmMsg;
import com.fennovik.common.protocol.fund.DividendInfoMsg;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * <p>
 * 标题:基金分红设置类
 */

public class FundFHSZActivity extends FundBaseActivity implements AdapterView.OnItemSelectedListener
{

	private Spinner typeSpinner;// 分红模式

	/**
	 * The position the spinner reports indexes this array directly, and the first entry is the
	 * name that toModeCode maps to "0".
	 */
	private String[] dividendOptions = { "红利转投", "现金分红" };

	private Button submitButton;// 确定

	private Button backButton; // 返回
	

	DividendInfoMsg dividendData;

	DividendConfirmMsg confirmData;

	String fundCode;

	EditText valueEdit;

	EditText rateEdit;

	EditText totalEdit;

	/**
	 * The record last handed to the confirmation screen; pending marks that it was handed on, and
	 * onResume resets it.
	 */
	String[] pendingInfo;

	boolean pending = false; // 状态标识

	public FundFHSZActivity() {
		currentIndex = 2016;
		setBottomEnabled(false);
	}

	// 分红模式名称转为提交代码
	static String toModeCode(String s) {
		// Any name other than 红利转投 gives "1", including an unknown one, and a null name throws.
		return s.equals("红利转投") ? "0" : "1";
	}

	static void showDividendInfo(FundFHSZActivity activity, BaseMsg data) {
		DividendInfoMsg info = (DividendInfoMsg) data;
		activity.rateEdit.setText(info.shareValue);
		activity.totalEdit.setText(info.totalValue);
	}

	static void queryFund(FundFHSZActivity activity) {
		// The loading indicator is dismissed by the query listener's onShowStatus, and the reply
		// reaches showDividendInfo through queryCallback.
		activity.showLoading(activity);
		FundRequests.queryFunds(AppContext.getAccountNo(1), activity.fundCode, "0",
				AppContext.getAccountKey(1), "255", activity.queryCallback, "fund_rg", 2);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fund_fhsz;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("分红设置");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		typeSpinner = (Spinner) findViewById(R.id.dividend_mode);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dividendOptions);
		typeSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setOnItemSelectedListener(new DividendModeSelectedListener(this));
		// Selects the first mode at start, so a record built without touching the spinner carries
		// 红利转投.
		typeSpinner.setSelection(0, true);

		valueEdit = (EditText) findViewById(R.id.dividend_value);
		rateEdit = (EditText) findViewById(R.id.dividend_rate);
		totalEdit = (EditText) findViewById(R.id.dividend_total);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new DividendSubmitClickListener(this, (byte) 0));

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new DividendBackClickListener(this));

		valueEdit.addTextChangedListener(new DividendValueWatcher(this, (byte) 0));
	}

	public final String[] buildRecord(BaseMsg data) {
		// The confirmation screen reads these by index: 0 a label, 1 the fund code, 2 the share
		// value, 3 the total value, 4 the chosen mode name, 5 the fund's default mode (or 默认 when
		// null or empty), and 6 the text "0".
		String[] line = new String[7];
		DividendInfoMsg record = (DividendInfoMsg) data;
		line[0] = "分红设置";
		line[1] = record.fundCode;
		line[2] = record.shareValue;
		line[3] = record.totalValue;
		line[4] = dividendOptions[typeSpinner.getSelectedItemPosition()];
		line[5] = (record.defaultMode == null || record.defaultMode.equals("")) ? "默认" : record.defaultMode;
		line[6] = "0";
		return line;
	}

	DividendQueryListener queryCallback = new DividendQueryListener(this, this);

	DividendSubmitListener submitCallback = new DividendSubmitListener(this, this);

	/**
	 * 清空输入的相关数据
	 */
	final void clearInputs() {
		// Emptying valueEdit runs the watcher, which clears dividendData and sends no query at
		// length 0.
		valueEdit.setText("");
		rateEdit.setText("");
		totalEdit.setText("");
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resuming starts from an empty form and a cleared dividendData, so an earlier record
		// cannot be submitted again without a fresh query.
		clearInputs();
		pending = false;
		super.onResume();
	}

	static final class DividendQueryListener extends RequestCallback<FundFHSZActivity> {
		DividendQueryListener(Activity activity, FundFHSZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.dividendData = (DividendInfoMsg) ptl;
			// showDividendInfo casts again, so the reply must be a DividendInfoMsg.
			showDividendInfo(owner, owner.dividendData);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A dividend setting's reply. */
	static final class DividendSubmitListener extends RequestCallback<FundFHSZActivity> {
		DividendSubmitListener(Activity activity, FundFHSZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Only stores the reply in confirmData; no field or view changes here.
			owner.confirmData = (DividendConfirmMsg) ptl;
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class DividendModeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final FundFHSZActivity activity;

		DividendModeSelectedListener(FundFHSZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Forwards to the activity's own onItemSelected, which does nothing, because the mode
			// is read from the spinner when the record is built.
			activity.onItemSelected(parent, view, position, id);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** "确定": the confirmation (2017) with the setting's record (RGINFO). */
	static final class DividendSubmitClickListener implements View.OnClickListener {
		private final FundFHSZActivity activity;

		DividendSubmitClickListener(FundFHSZActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A null dividendData means no fund reply matches the current text, so the user is
			// asked for a code and nothing is stored or opened.
			if (activity.dividendData == null) {
				Toast.makeText(activity, "请输入基金代码", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.pendingInfo = activity.buildRecord(activity.dividendData);
			PrefsStore.bundle.putStringArray("RGINFO", activity.pendingInfo);
			activity.pending = true;
			activity.navigate(2017, null, -1, false);
		}
	}

	static final class DividendBackClickListener implements View.OnClickListener {
		private final FundFHSZActivity activity;

		DividendBackClickListener(FundFHSZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** A six-digit fund code asks for the fund's dividend information. */
	static final class DividendValueWatcher implements TextWatcher {
		private final FundFHSZActivity activity;

		DividendValueWatcher(FundFHSZActivity activity, byte unused) {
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
			// Cleared on every edit, so a reply for an older code no longer counts as loaded once
			// the text changes.
			activity.dividendData = null;
			// Only a length of exactly six sends a query. For 123456 the code is stored and
			// queryFund runs, while five or seven characters send nothing.
			if (s.length() == 6) {
				activity.fundCode = s.toString();
				queryFund(activity);
			}
		}
	}
}
