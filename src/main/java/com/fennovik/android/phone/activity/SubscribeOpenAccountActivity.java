/*
 * Collects an appointment to open an account: the user picks a province, a city and a branch,
 * fills in name, phone and manager, picks a date and submits. The lists fill in a chain. loadData
 * sends the province query, ProvinceQueryCallback fills and enables the province spinner, picking
 * a province builds the city list from that answer, and picking a city sends the branch query
 * whose answer fills the branch spinner. Position 0 of each list is a hint, so selected positions
 * map to position - 1 in the answer arrays. Each request shows a loading view that its callback's
 * onShowStatus dismisses.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.util.cache.MemoryCache;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.account.AppointmentRequest;
import com.fennovik.common.protocol.account.BranchQuery;
import com.fennovik.common.protocol.account.ProvinceQuery;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约开户界面
 *
 */
public class SubscribeOpenAccountActivity extends KdsBaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener{
	public SubscribeOpenAccountActivity(){
		//标识当前的Activity
		currentIndex = 4008;
		//隐藏头部
		hideHeader();
		//隐藏底部
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.dt;
	}

	// Advanced Options
	private LinearLayout advancedPanel, advancedToggle;

	// Spinners: 省份(开户省份)、城市(开户城市)、 营业部 + 证件类型
	protected Spinner provinceSpinner;
	/**
	 * Adapter of the branch spinner, replaced whenever the branch list is reset or refilled.
	 */
	ArrayAdapter provinceAdapter;

	/**
	 * Last province answer. provinceNames, provinceCodes, cityCounts, cityNames and cityCodes are
	 * read from it at position - 1.
	 */
	ProvinceQuery provinceData;
	/**
	 * Last branch answer; submitAppointment sends branchCodes[selectedBranch - 1] from it.
	 */
	BranchQuery branchData;
	AppointmentRequest submitData;

	Button dateButton;

	// 日期处理
	Date selectedDate;
	/**
	 * Kept by onCreateDialog so updateDatePicker can move it to a newly set date.
	 */
	DatePickerDialog datePickerDialog;
	/**
	 * The chosen date as yyyyMMdd, written by setDate.
	 */
	private String dateString;

	protected Spinner citySpinner;
	protected Spinner branchSpinner; // 营业部

	protected Spinner idTypeSpinner; // 证件类型

	protected EditText nameEdit;
	protected EditText phoneEdit;
	protected EditText managerEdit; // 客户经理
	protected EditText idNumberEdit;
	protected EditText postcodeEdit;
	protected EditText mobileEdit;

	protected TextView policyLinkView;

	// Submit
	protected Button submitButton;

	// Radio Button
	RadioGroup channelGroup;

	// Spinner Adapters
	ArrayAdapter cityAdapter;
	/**
	 * Adapter of the city spinner, rebuilt each time a province is picked, while cityAdapter
	 * serves the province spinner.
	 */
	ArrayAdapter branchAdapter;
	ArrayAdapter idTypeAdapter;

	/**
	 * Also decides what submitAppointment sends. With the panel closed it ignores the id type
	 * spinner and the channel buttons and sends 9 and 3.
	 */
	boolean advancedExpanded = false;

	// Request Callbacks
	private ProvinceQueryCallback provinceCallback = new ProvinceQueryCallback(this, this);
	/**
	 * The three callbacks are created once with this activity and reused for every request of
	 * their kind.
	 */
	private BranchQueryCallback branchCallback = new BranchQueryCallback(this, this);

	SubmitCallback submitCallback = new SubmitCallback(this, this);

	// Spinner Strings
	protected String[] provinceHints = { "请选择开户省份" };
	/**
	 * Replaced by onItemSelected with the picked province's city names; element 0 stays this hint.
	 */
	protected String[] cityHints = { "请选择开户城市" };
	protected String[] branchHints = { "---营业部---" };

	protected String[] idTypeNames = { "身份证", "护照", "军官证", "回乡证", "户口本" };

	// Spinner Selections
	protected int selectedProvince = 0, selectedCity = 0, selectedBranch = 0;

	/**
	 * Position of the checked channel button, set by ChannelCheckListener and sent as the channel.
	 */
	protected byte idTypeCode = 0;
	/**
	 * Position in the id type spinner, sent as the id type.
	 */
	protected byte advancedIdTypeCode = 0;

	boolean agreedFlag = false;

	// 不足两位时补0
	private static String padTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		}

		return "" + num;
	}

	/**
	 * Date fields with a 1-based month; loadData replaces these starting values with today.
	 */
	int dateYear = 2012, dateMonth = 2, dateDay = 14;

	// 设置日期
	private void setDate(int year, int month, int day) {
		// The button shows the unpadded form, so month 3 day 7 ends in -3-7, while dateString pads
		// both to 0307 after the year.
		dateButton.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));

		String yearString = "" + year;
		String monthString = padTwoDigits(month);
		String dayString = padTwoDigits(day);

		this.dateString = yearString + monthString + dayString;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// If parsing fails, selectedDate keeps its previous value.
		try {
			selectedDate = dateFormat.parse(this.dateString);
		} catch (Exception e) {
			// Do nothing
		}
	}

	// 更新日期选择框的日期
	private void updateDatePicker(int year, int month, int day) {
		// The dialog is null until the first showDialog(0) creates it.
		if (datePickerDialog != null) {
			datePickerDialog.updateDate(year, month, day);
		}
	}

	// 显示只有确定按钮的提示框
	private void showMessageDialog(String message) {
		// The 确定 button only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message)
				.setPositiveButton("确定", new MessageDialogListener(this)).create().show();
	}

	// 显示通知弹出框
	private void showNoticeDialog(String title, String message) {
		DialogUtil.showDialog(this, Boolean.valueOf(false), title, message, "确定", "", null, null);

		// Clears DialogState.pendingMessage after showing; showConfirmDialog does the same.
		DialogState.pendingMessage = null;
	}

	// 显示确认弹出框
	private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveListener) {
		DialogUtil.showDialog(this, Boolean.valueOf(false), title, message, "确定", "取消", positiveListener, null);

		DialogState.pendingMessage = null;
	}

	// 提交预约开户信息
	private void submitAppointment() {
		// SubmitCallback.onShowStatus dismisses this loading view.
		showLoading(this);

		String cpid = ResourceHelper.getString(R.string.V);
		// Branch position 0 is the hint, so position 2 sends branchCodes[1]; onClick has already
		// required selectedBranch > 0.
		String branchCode = branchData.branchCodes[selectedBranch - 1];
		// The date sent is the button's text, year-month-day without padding, not dateString.
		String date = dateButton.getText().toString();
		String idNumber = idNumberEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String name = nameEdit.getText().toString();
		String postcode = postcodeEdit.getText().toString();
		String manager = managerEdit.getText().toString();
		// 未展开高级选项时使用默认值
		byte idType = advancedExpanded ? advancedIdTypeCode : (byte) 9;
		byte channel = advancedExpanded ? idTypeCode : (byte) 3;

		SubmitCallback callback = submitCallback;
		AppointmentRequest req = new AppointmentRequest("yykh");
		req.cpid = cpid;
		req.branchCode = branchCode;
		req.idNumber = idNumber;
		req.phone = phone;
		req.idType = idType;
		req.appointmentDate = date;
		req.channel = channel;
		req.name = name;
		req.postcode = postcode;
		req.manager = manager;
		req.remark = "";
		req.reserved = "";
		RequestOptions opt = RequestOptions.create(2);
		RequestDispatcher.send(new HttpRequest("yykh", RequestMode.normal, req, opt, callback));
	}

	// 初始化视图
	@Override
	protected final void initView() {
		super.initView();
		if (contentView == null) {
			// The title view is inflated once and kept in contentView; later calls reuse it.
			contentView = getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
			// 左右按钮
			contentView.findViewById(R.id.u).setOnClickListener(new OpenAccountBackClickListener(this));
			contentView.findViewById(R.id.bn).setOnClickListener(new OpenAccountHelpClickListener(this));
			// 顶部标题设置成预约开户
			final TextView titleView = (TextView) contentView.findViewById(R.id.rC);
			titleView.setText("预约开户");
		}

		// 设置内容视图
		setTitleView(contentView);
	}

	// 启动请求数据（如生成进度条，和数据请求）
	@Override
	protected final void loadData() {
		super.loadData();
		// ProvinceQueryCallback.onShowStatus dismisses this loading view.
		showLoading(this);

		// 获取CPID
		String cpid = ResourceHelper.getString(R.string.V);
		// Caches the CPID string in MemoryCache under CPID.
		MemoryCache.getInstance().put("CPID", "" + cpid);

		// 省份查询
		ProvinceQueryCallback callback = provinceCallback;
		ProvinceQuery req = new ProvinceQuery("sfcx");
		req.cpid = cpid;
		RequestOptions opt = RequestOptions.create(2);
		HttpRequest httpRequest = new HttpRequest("sfcx", RequestMode.normal, req, opt, callback);
		// The answer arrives in ProvinceQueryCallback, which replaces the province spinner's
		// hint-only adapter and attaches the selection listeners.
		RequestDispatcher.send(httpRequest);

		advancedPanel = (LinearLayout) findViewById(R.id.li);
		advancedToggle = (LinearLayout) findViewById(R.id.lh);
		advancedToggle.setOnClickListener(this);

		// 省份选择(开户省份)
		provinceSpinner = (Spinner) findViewById(R.id.oS);
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceHints);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(cityAdapter);
		// Disabled until the province answer arrives with a real list.
		provinceSpinner.setEnabled(false);

		// 城市选择(开户城市)
		citySpinner = (Spinner) findViewById(R.id.oR);
		branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityHints);
		branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The city spinner gets its selection listener only after a province is picked.
		citySpinner.setAdapter(branchAdapter);

		// 营业部选择
		branchSpinner = (Spinner) findViewById(R.id.oT);
		provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchHints);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		branchSpinner.setAdapter(provinceAdapter);

		// 证件类型
		idTypeSpinner = (Spinner) findViewById(R.id.oQ);
		idTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, idTypeNames);
		idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		idTypeSpinner.setAdapter(idTypeAdapter);

		nameEdit = (EditText) findViewById(R.id.hd);
		phoneEdit = (EditText) findViewById(R.id.he);
		managerEdit = (EditText) findViewById(R.id.hc);
		idNumberEdit = (EditText) findViewById(R.id.hb);
		postcodeEdit = (EditText) findViewById(R.id.ha);
		mobileEdit = (EditText) findViewById(R.id.hf);

		policyLinkView = (TextView) findViewById(R.id.qP);
		policyLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给该文本添加下划线

		submitButton = (Button) findViewById(R.id.bX);
		// 选择日期按钮
		dateButton = (Button) findViewById(R.id.l);

		// 日期点击事件响应
		DatePickClickListener datePickClickListener = new DatePickClickListener(this);
		dateButton.setOnClickListener(datePickClickListener);

		// Submit and the advanced toggle both go to onClick, which tells them apart by view id.
		submitButton.setOnClickListener(this);

		// 单选组
		channelGroup = (RadioGroup) findViewById(R.id.nh);
		channelGroup.setOnCheckedChangeListener(new ChannelCheckListener());

		// The default appointment date is today; Calendar's month is 0-based, hence the + 1.
		Calendar today = Calendar.getInstance();
		selectedDate = today.getTime();
		dateYear = today.get(Calendar.YEAR);
		dateMonth = today.get(Calendar.MONTH) + 1;
		dateDay = today.get(Calendar.DAY_OF_MONTH);

		// Set time
		setDate(dateYear, dateMonth, dateDay);
		dateButton.setText(new StringBuilder().append(dateYear).append("-").append(dateMonth).append("-").append(dateDay));
	}

	// 返回键处理（信息已填写完整时询问是否放弃提交）
	@Override
	public final void onBackKey() {
		boolean keepFlag = false;

		// Asks before leaving only when province, city and branch are picked and name, phone and
		// manager are filled; otherwise the base class handles back. The prompt's 确定 finishes the
		// screen.
		if (0 < this.selectedProvince && 0 < this.selectedCity && 0 < this.selectedBranch
				&& !StringUtils.isEmpty(this.nameEdit.getText().toString())
				&& !StringUtils.isEmpty(this.phoneEdit.getText().toString())
				&& !StringUtils.isEmpty(this.managerEdit.getText().toString())) {
			keepFlag = true;
		}

		if (keepFlag) {
			showConfirmDialog("温馨提醒", "放弃提交信息？", new DiscardConfirmListener(this));
		} else {
			super.onBackKey();
		}
	}

	protected final void resetForm() {
		// Position 0 of each spinner is its hint, so the lists return to their unselected state.
		provinceSpinner.setSelection(0);
		citySpinner.setSelection(0);
		idTypeSpinner.setSelection(0);

		branchSpinner.setSelection(0);

		postcodeEdit.setText("");
		idNumberEdit.setText("");
		managerEdit.setText("");
		phoneEdit.setText("");
		nameEdit.setText("");
	}

	protected final String[] buildCityNames(ProvinceQuery provinceData) {
		// Prepends the province hint to provinceNames. With 3 provinces the result has 4 entries,
		// and with 0 it holds only the hint.
		int count = provinceData.provinceCount;

		String[] names = new String[count + 1];
		names[0] = provinceHints[0];

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				names[i + 1] = provinceData.provinceNames[i];
			}
		}

		return names;
	}

	protected final String[] buildBranchNames(BranchQuery branchData) {
		// Same shape for branches: the branch hint, then branchCount names.
		int count = branchData.branchCount;

		String[] names = new String[count + 1];
		names[0] = branchHints[0];

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				names[i + 1] = branchData.branchNames[i];
			}
		}

		return names;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Toggles the advanced panel and flips advancedExpanded, which submitAppointment reads.
		if (vid == R.id.lh) {
			// 展开或收起高级选项
			if (advancedExpanded) {
				advancedPanel.setVisibility(View.GONE);
				advancedExpanded = false;
			} else {
				advancedPanel.setVisibility(View.VISIBLE);
				advancedExpanded = true;
			}
		} else if (vid == R.id.bX) {
			// 清除输入框焦点
			if (nameEdit.isFocused()) {
				nameEdit.clearFocus();
			} else if (phoneEdit.isFocused()) {
				phoneEdit.clearFocus();
			} else if (managerEdit.isFocused()) {
				managerEdit.clearFocus();
			}

			boolean pass = false;

			// Verify all
			if (0 >= selectedProvince) {
				ToastUtil.show(this, "请选择开户省份");
			} else if (0 >= selectedCity) {
				ToastUtil.show(this, "请选择开户城市");
			} else if (0 >= selectedBranch) {
				ToastUtil.show(this, "请选择营业部");
			} else {
				// Both dates become yyyyMMdd integers. Padding keeps them comparable, so month 3
				// day 7 becomes ...0307, not ...37.
				int remoteYMD = Integer.valueOf("" + dateYear + padTwoDigits(dateMonth) + padTwoDigits(dateDay));
				int localYMD;

				Calendar today = Calendar.getInstance();
				int local_year = today.get(Calendar.YEAR);
				int local_month = today.get(Calendar.MONTH) + 1;
				int local_date = today.get(Calendar.DAY_OF_MONTH);
				localYMD = Integer.valueOf(local_year + padTwoDigits(local_month) + padTwoDigits(local_date));

				// Today's date itself passes; only a date before today fails.
				boolean dateValid = !(localYMD > remoteYMD);

				if (!dateValid) {
					ToastUtil.show(this, "预约日期不合法，预约日期至少为当天");
				} else if (StringUtils.isEmpty(nameEdit.getText().toString())) {
					ToastUtil.show(this, "请输入真实姓名");

					// Moves focus and the cursor to the first empty field.
					if (!nameEdit.isFocused()) {
						nameEdit.requestFocus();
						nameEdit.setSelection(0);
					}
				} else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
					ToastUtil.show(this, "请输入联系电话");

					if (!phoneEdit.isFocused()) {
						phoneEdit.requestFocus();
						phoneEdit.setSelection(0);
					}
				} else if (StringUtils.isEmpty(managerEdit.getText().toString())) {
					ToastUtil.show(this, "请输入客户经理姓名");

					if (!managerEdit.isFocused()) {
						managerEdit.requestFocus();
						managerEdit.setSelection(0);
					}
				} else {
					pass = true;
				}
			}

			if (pass) {
				// The request is sent only after the user confirms this dialog.
				showConfirmDialog("温馨提醒", "确定提交信息？", new SubmitConfirmListener(this));
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the one DatePickClickListener asks for; any other id yields no dialog.
		Dialog dialog = null;
		int year = dateYear;
		int month = dateMonth;
		int day = dateDay;

		switch (id) {
		case 0:
			// The picker takes a 0-based month, hence dateMonth - 1. Activity creates a managed
			// dialog once per id and reuses it, which is why updateDatePicker moves it later.
			datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1, day);

			dialog = datePickerDialog;
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	/**
	 * Set by the field initializers at construction, so it is ready before onCreateDialog reads
	 * it.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	// Spinner选择事件
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// One handler serves all four spinners, told apart by the parent's id.
		int vid = parent.getId();
		if (provinceSpinner.getId() == vid) {
			ProvinceQuery provinceData = this.provinceData;
			String[] cityHints;

			// Populate City Spinner
			if (position == 0) {
				cityHints = new String[1];
				cityHints[0] = this.cityHints[0];
			} else {
				int index = position - 1;
				int count = provinceData.cityCounts[index];
				String[] names = new String[count + 1];

				names[0] = this.cityHints[0];

				if (count > 0) {
					for (int i = 0; i < count; i++) {
						names[i + 1] = provinceData.cityNames[index][i];
					}
				}

				cityHints = names;
			}

			// Assign to global hints
			this.cityHints = cityHints;

			// Assign selected
			this.selectedProvince = position;
			// A new province clears the city and branch choices and puts the branch spinner back
			// to its hint alone.
			this.selectedCity = 0;
			this.selectedBranch = 0;
			provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchHints);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			branchSpinner.setAdapter(provinceAdapter);

			// Attach adapter to city spinner
			if (citySpinner != null) {
				// The city spinner gets its new list and this listener only here.
				if (cityHints != null) {
					// Create city adapter with new hints array
					branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityHints);

					// Set dropdown view of adapter
					branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// Attach adapter to city spinner
					citySpinner.setAdapter(branchAdapter);

					// Set selection listener to city spinner
					citySpinner.setOnItemSelectedListener(this);
				}
			}
		} else if (citySpinner.getId() == vid) {
			// Choosing the city hint changes nothing. A real city is looked up with
			// provinceCodes[selectedProvince - 1] and cityCodes[selectedProvince - 1][position -
			// 1].
			if (position != 0) {
				selectedCity = position;

				int index = selectedProvince - 1;

				String pcode = provinceData.provinceCodes[index];
				String ccode = provinceData.cityCodes[index][position - 1];

				// BranchQueryCallback.onShowStatus dismisses this loading view.
				showLoading(this);

				// 获取CPID
				String cpid = ResourceHelper.getString(R.string.V);

				// 营业部查询
				BranchQueryCallback callback = branchCallback;
				BranchQuery req = new BranchQuery("yybcx");
				req.cpid = cpid;
				req.provinceCode = pcode;
				req.cityCode = ccode;
				RequestOptions opt = RequestOptions.create(2);
				HttpRequest httpRequest = new HttpRequest("yybcx", RequestMode.normal, req, opt, callback);
				RequestDispatcher.send(httpRequest);
			}
		} else if (idTypeSpinner.getId() == vid) {
			// The spinner position itself is the id type code, so 护照 at position 1 gives 1.
			this.advancedIdTypeCode = (byte) position;
		} else if (branchSpinner.getId() == vid) {
			// The previous branch position is cached under yybPosition before selectedBranch takes
			// the new one.
			MemoryCache.getInstance().put("yybPosition", "" + selectedBranch);
			this.selectedBranch = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	static final class MessageDialogListener implements DialogInterface.OnClickListener {
		MessageDialogListener(SubscribeOpenAccountActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the message dialog.
			dialog.dismiss();
		}
	}

	static final class OpenAccountBackClickListener implements View.OnClickListener {
		private final SubscribeOpenAccountActivity activity;

		OpenAccountBackClickListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's left button takes the same path as the back key, including the discard
			// prompt.
			activity.onBackKey();
		}
	}

	/** The title's right button explains the form. */
	static final class OpenAccountHelpClickListener implements View.OnClickListener {
		private final SubscribeOpenAccountActivity activity;

		OpenAccountHelpClickListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showNoticeDialog("预约开户", "选择开户省份、城市和营业部,填写姓名、联系电话和客户经理,选择预约日期后提交。");
		}
	}

	/** The provinces: the province list fills and can be chosen. */
	static final class ProvinceQueryCallback extends RequestCallback<SubscribeOpenAccountActivity> {
		ProvinceQueryCallback(SubscribeOpenAccountActivity activity, SubscribeOpenAccountActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero server error code shows the server message and leaves the province spinner
			// disabled with only its hint.
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			owner.provinceData = (ProvinceQuery) ptl;
			owner.cityAdapter = new ArrayAdapter<String>(owner, android.R.layout.simple_spinner_item, owner.buildCityNames(owner.provinceData));
			owner.cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			owner.provinceSpinner.setAdapter(owner.cityAdapter);
			owner.provinceSpinner.setEnabled(true);
			// Province and id type selections are listened to only from here on.
			owner.provinceSpinner.setOnItemSelectedListener(owner);
			owner.idTypeSpinner.setOnItemSelectedListener(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading view shown by loadData.
			owner.dismissLoading();
		}
	}

	/** The branches of the chosen city fill the branch list. */
	static final class BranchQueryCallback extends RequestCallback<SubscribeOpenAccountActivity> {
		BranchQueryCallback(SubscribeOpenAccountActivity activity, SubscribeOpenAccountActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			owner.branchData = (BranchQuery) ptl;
			// A new branch list starts unselected, so submitting needs a fresh pick.
			owner.selectedBranch = 0;
			owner.provinceAdapter = new ArrayAdapter<String>(owner, android.R.layout.simple_spinner_item, owner.buildBranchNames(owner.branchData));
			owner.provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			owner.branchSpinner.setAdapter(owner.provinceAdapter);
			owner.branchSpinner.setOnItemSelectedListener(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading view shown when the city was picked.
			owner.dismissLoading();
		}
	}

	/** The appointment's answer is shown and the form is cleared. */
	static final class SubmitCallback extends RequestCallback<SubscribeOpenAccountActivity> {
		SubmitCallback(SubscribeOpenAccountActivity activity, SubscribeOpenAccountActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error is shown in a dialog and the form is kept.
			if (ptl.serverErrCode != 0) {
				owner.showMessageDialog(ptl.serverMsg);
				return;
			}
			owner.showMessageDialog(((AppointmentRequest) ptl).message);
			// After a successful appointment, the form returns to its hints and empty fields.
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading view shown by submitAppointment.
			owner.dismissLoading();
		}
	}

	static final class DatePickClickListener implements View.OnClickListener {
		private final SubscribeOpenAccountActivity activity;

		DatePickClickListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Id 0 makes onCreateDialog build the date picker.
			activity.showDialog(0);
		}
	}

	/** The contact channel is the checked button's position. */
	final class ChannelCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's position among the group's children, so the third child gives
			// 2.
			idTypeCode = (byte) group.indexOfChild(group.findViewById(checkedId));
		}
	}

	static final class DiscardConfirmListener implements DialogInterface.OnClickListener {
		private final SubscribeOpenAccountActivity activity;

		DiscardConfirmListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Leaves the screen without sending anything.
			activity.finish();
		}
	}

	static final class SubmitConfirmListener implements DialogInterface.OnClickListener {
		private final SubscribeOpenAccountActivity activity;

		SubmitConfirmListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the loading view and sends the appointment.
			activity.submitAppointment();
		}
	}

	/** The picked date (the picker's month is 0-based) becomes the appointment date. */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final SubscribeOpenAccountActivity activity;

		DateSetListener(SubscribeOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Stores the month 1-based for the form, while updateDatePicker gets the picker's
			// 0-based month back.
			activity.dateYear = year;
			activity.dateMonth = month + 1;
			activity.dateDay = day;
			activity.setDate(year, month + 1, day);
			activity.updateDatePicker(year, month, day);
		}
	}
}
