/*
 * Trading login screen: it fills the account-type and verify-mode spinners and the account,
 * password and code fields, checks the form, and sends the login with the chosen type, account,
 * password and verify code. Replies pass along nested callbacks: a successful login fills trade
 * slot 1 and LoginInfo, then asks for the server's messages, and that request's status hook runs
 * onLoginSuccess. onLoginSuccess saves or drops the account, then opens a screen chosen by
 * pendingFlags, the value read from the "GO" preference. The saved-account dropdown is built on
 * the first window focus and reports back through a Handler: message 1 picks an account and
 * message 2 deletes one. The four-digit code is static, so every instance shares it.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.AccountStore;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RootGroupManager;
import com.fennovik.android.phone.activity.ChanPinZhanShiActivity;
import com.fennovik.android.phone.activity.JinCaiRenShengXXActivity;
import com.fennovik.android.phone.activity.MyCustomActivity;
import com.fennovik.android.phone.activity.ZqhgDefaultActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.iact.LoginInfo;
import com.fennovik.android.phone.iact.data.StatusHolder;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jj.activity.FundDaTiActivity;
import com.fennovik.android.phone.jj.activity.FundHomeActivity;
import com.fennovik.android.phone.jj.cnjj.activity.FundCNHomeActivity;
import com.fennovik.android.phone.jj.lcjj.activity.FundLCHomeActivity;
import com.fennovik.android.phone.jy.zrt.cj.activity.JY_ZRTCJ_HomeActivity;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.net.JYRequests;
import com.fennovik.android.phone.net.LoginRequests;
import com.fennovik.android.phone.net.SystemRequests;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.viewadapter.LoginAccountOptionsAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.control.RequestController;
import com.fennovik.common.net.message.ResponseMessage;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeLoginMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;

import custom.android.dialog.DialogHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class JYLoginActivity extends JYBaseActivity implements Handler.Callback,
		AdapterView.OnItemSelectedListener {
	/**
	 * Set in onItemSelected from R.string.er or R.string.dK. onViewAttached compares it with "1"
	 * (SMS) and "0" (picture code). When SMS checking is on and it holds neither value, for
	 * example while still empty, no check passes and no login is sent.
	 */
	protected String verifyMode = "";
	/**
	 * Sent as the login's verify code: the typed SMS code, or empty after a picture-code check
	 * passes.
	 */
	protected String verifyCode = "";
	protected Spinner accountTypeSpinner;
	protected EditText accountEdit;
	protected EditText passwordEdit;
	TextView captchaView;
	EditText captchaEdit;
	EditText smsCodeEdit;
	protected Button loginButton;
	protected View protectView;
	protected Spinner verifyModeSpinner;
	protected CheckBox saveAccountCheckBox;
	LinearLayout popupAnchor;
	private ImageView dropArrow;
	private int popupWidth;
	private List accountItems = new ArrayList();
	String lastInput = "";
	/**
	 * Passed to AccountStore on each save. It is set true just before a save that follows a
	 * deletion, and reset to false in onResume and after a handler deletion.
	 */
	private boolean accountListChanged = false;
	protected String accountType = "";
	private String savedAccount = "";
	private String savedPassword = "";
	/**
	 * Parallel to accountTypeNames (R.array.H and R.array.I). A spinner position indexes both
	 * arrays, so the two must have the same length.
	 */
	protected String[] accountTypeNames;
	protected String[] accountTypeValues;
	DialogInterface.OnClickListener dialogClickListener = new LoginDialogClickListener(this);
	/**
	 * Parallel to verifyModeValues (R.array.F and R.array.G). The value at a position decides
	 * which code row is shown.
	 */
	protected String[] verifyModeNames;

	protected String[] verifyModeValues;

	/**
	 * Shared by the user-info, user-status and holder-account requests. Its onSuccess tells the
	 * replies apart by their type.
	 */
	JYLoginCallback loginCallback = new JYLoginCallback(this, this);

	/**
	 * Each new instance draws a fresh static code; the second draw replaces the first. The code
	 * shows on screen only when loadData writes it into captchaView.
	 */
	public JYLoginActivity() {
		generateRandomCode();
		generateRandomCode();
		currentIndex = 1001;
	}

	private static final SecureRandom codeRandom = new SecureRandom();

	/**
	 * Appends nextInt(10) four times to an empty string, so leading zeros stay: draws 0, 4, 7 and
	 * 1 give "0471". The result is always four characters long.
	 */
	private static void generateRandomCode() {
		randomCode = "";
		for (int i = 0; i < 4; i++) {
			randomCode += codeRandom.nextInt(10);
		}
	}

	/**
	 * The check compares the typed code with captchaView's text, not with this field. So a new
	 * draw counts only once it has been written into the view.
	 */
	protected static String randomCode; // 验证码客户端随机生成

	/**
	 * All pending requests are cancelled before the message query goes out, so no earlier reply
	 * can arrive after it. The reply's ServerMessageListener then dismisses the loading dialog and
	 * runs onLoginSuccess.
	 */
	static void requestServerMessages(JYLoginActivity activity) {
		RequestController.cancelAll();
		showLoadingDialog(activity);
		SystemRequests.queryServerMessages(new ServerMessageListener(activity, activity),
				AccountStore.clientId, AppConfig.appVersion, "1");
	}

	// 解析形如 "OffWorkMsg=..." 的条目，保存等号后的内容
	static void parseOffWorkMessages(ResponseMessage message) {
		// The array has one slot per entry, so slots for entries that don't start with
		// "OffWorkMsg" stay null and positions match. Example: {"A=1", "OffWorkMsg=closed"} gives
		// {null, "closed"}. A matching entry with no "=" keeps its whole text, because indexOf
		// returns -1 and the substring starts at 0.
		LoginInfo.offWorkMessages = new String[message.entries.length];
		for (int i = 0; i < message.entries.length; i++) {
			if (!StringUtils.isEmpty(message.entries[i])) {
				String entry = message.entries[i];
				if (entry.startsWith("OffWorkMsg")) {
					LoginInfo.offWorkMessages[i] = entry.substring(entry.indexOf("=") + 1, entry.length());
				}
			}
		}
	}

	/**
	 * Sends the ids kept in LoginInfo, which the login reply handlers fill.
	 */
	static void requestUserInfo(JYLoginActivity activity) {
		JYRequests.queryUserInfo(activity.loginCallback, LoginInfo.customerId, LoginInfo.sessionId,
				LoginInfo.branchId, LoginInfo.marketId);
	}

	static void requestUserStatus(JYLoginActivity activity) {
		// An empty held status is sent as "0".
		String status = StringUtils.isEmpty(StatusHolder.getStatus()) ? "0"
				: StatusHolder.getStatus();
		JYRequests.queryUserStatus(activity.loginCallback, LoginInfo.customerId, LoginInfo.sessionId, status);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cL;
	}

	/**
	 * The login step itself, reached from the login button and from PreLoginListener; the view
	 * argument is not used. It clears any existing session, runs checkInput, and then runs the
	 * code check. With SMS on, mode "1" needs a non-empty SMS code and mode "0" needs the picture
	 * code to match. With SMS off, the picture code is always checked. Only when a check passes
	 * does it record the account type and send the login.
	 */
	@Override
	protected final void onViewAttached(View contentView) {
		// Runs before any check, so an open session is dropped even when the form then fails.
		if (AppContext.isLoggedIn()) {
			AppContext.clearLogin();
			RootGroupManager.getInstance();
			RootGroupManager.clear();
		}

		boolean isVerifySMS = AppConfig.isSmsVerifyEnabled();
		// Stays false on every failed check and gates the request below.
		boolean assertion = false;
		final boolean inputValid = checkInput();
		if (inputValid) {
			if (isVerifySMS) {// 如果可以要求短信验证码
				if ((!StringUtils.isEmpty(verifyMode))
						&& (verifyMode.equals("1"))) { // 可视短信认证
					if (StringUtils.isEmpty(smsCodeEdit.getText().toString())) {
						DialogHelper.show(this, ResourceUtils.getString(R.string.aO));
						assertion = false;
					} else {
						verifyCode = smsCodeEdit.getText().toString();
						assertion = true;
					}
				} else if ((!StringUtils.isEmpty(verifyMode))
						&& (verifyMode.equals("0"))) { // 图形验证
					// Both sides are trimmed, so a typed " 0471 " matches a shown "0471". On a
					// mismatch the field is cleared and a new code is drawn, so the next attempt
					// must match the new code.
					if (!captchaEdit.getText().toString().trim()
							.equals((captchaView.getText()).toString().trim())) {
						captchaEdit.setText("");
						generateRandomCode();
						captchaView.setText(randomCode);
						DialogHelper.show(this, ResourceUtils.getString(R.string.aQ));
					} else {
						verifyCode = "";
						assertion = true;
					}
				}

			} else { // 如果无法进行短信验证，无论短信验证码选中那种验证方式都进行图形校验
				if (!captchaEdit.getText().toString().trim()
						.equals((captchaView.getText()).toString().trim())) {
					captchaEdit.setText("");
					generateRandomCode();
					captchaView.setText(randomCode);
					DialogHelper.show(this, ResourceUtils.getString(R.string.aQ));
				} else {
					verifyCode = "";
					assertion = true;
				}

			}
		} else {
			if (inputValid) {
				assertion = true;
			}
		}
		if (assertion) {
			showLoadingDialog(this);
			// The position indexes accountTypeValues. The value itself, not the position, is
			// saved, and loadData maps it back to a position.
			final int selectedIndex = (accountTypeSpinner
					.getSelectedItemPosition());
			final String khbslx = (accountTypeValues[selectedIndex]);
			accountType = khbslx;
			SharedPrefs.put("JY_LOGIN_ACCOUNTTYPE_PNAME",
					"JY_LOGIN_ACCOUNTTYPE_KEY", khbslx);
			AppContext.setAccountType(khbslx);
			final String khbs = accountEdit.getText().toString();
			final String pwd = passwordEdit.getText().toString();
			AppContext.setAccount(khbs, pwd);
			System.out.println("-----khbslx:" + khbslx + " khbs:" + khbs);

			// The account is passed twice, once as the account and once later in the list.
			// LoginRequestListener handles the reply.
			LoginRequests.login(khbslx, khbs, pwd, "", khbs, verifyCode, "0", 5,
					new LoginRequestListener(this, this));
			hideKeyboard(captchaEdit);
		}
	}

	@Override
	protected final void onPopupReady(CallbackRegistry defaultPopupCallbacks) {
		// The registry's popup rows open the screens in its targets list.
		defaultPopupCallbacks.register(new LoginPopupListener(this, defaultPopupCallbacks));
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title toggle is fixed to "交易" and disabled on this screen.
		toggleButton.setText("交易");
		toggleButton.setEnabled(false);

		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.N));
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// pendingFlags is read once here from "GO". onBackKey and onLoginSuccess both route on it.
		pendingFlags = PrefsStore.data.getInt("GO");
		accountTypeNames = ResourceUtils.getStringArray(R.array.H);
		accountTypeValues = ResourceUtils.getStringArray(R.array.I);
		accountTypeSpinner = (Spinner) findViewById(R.id.oy);
		ArrayAdapter<CharSequence> accountTypeAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, accountTypeNames);
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		accountTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setOnItemSelectedListener(this);

		// The default position comes from the integer dimension R.dimen.aZ. A saved account type,
		// if there is one, overrides it below.
		int index = ResourceUtils.getDimenInt(R.dimen.aZ);
		accountTypeSpinner.setSelection(index, true);

		String savedAccountSelectedItemIndex = (String) SharedPrefs.get(
				"JY_LOGIN_ACCOUNTTYPE_PNAME",
				"JY_LOGIN_ACCOUNTTYPE_KEY", "-1");
		// The saved entry is an account-type value, not a position. "-1" means none was saved. A
		// value that no longer appears in accountTypeValues leaves the default selection.
		if (null != savedAccountSelectedItemIndex
				&& (!savedAccountSelectedItemIndex.equals("-1"))) {
			Logger.getInstance().debug(
					"---jyloginactivity---",
					"" + savedAccountSelectedItemIndex.equals("1"));
			int counts = accountTypeNames.length;
			for (int ii = 0; ii < counts; ii++) {
				if (savedAccountSelectedItemIndex
						.equals(accountTypeValues[ii])) {
					accountTypeSpinner.setSelection(ii, true);
					break;
				}
			}

		}

		accountEdit = (EditText) findViewById(R.id.fp); // 客户号
		passwordEdit = (EditText) findViewById(R.id.gA);

		captchaView = (TextView) findViewById(R.id.sF); // 验证码
		captchaEdit = (EditText) findViewById(R.id.hm);
		smsCodeEdit = (EditText) findViewById(R.id.gz);

		loginButton = (Button) findViewById(R.id.cg);
		// The button is made visible only when R.string.eq is "true". Otherwise it keeps the
		// layout's visibility.
		if (ResourceUtils.getString(R.string.eq).equals("true")) {
			loginButton.setVisibility(View.VISIBLE);
		}
		loginButton.setOnClickListener(new LoginButtonClickListener(this));

		// The verify-mode row R.id.mu is shown only when SMS checking is enabled.
		if (AppConfig.isSmsVerifyEnabled()) {
			findViewById(R.id.mu).setVisibility(View.VISIBLE);
		}

		verifyModeNames = ResourceUtils.getStringArray(R.array.F); // 验证码模式名称
		verifyModeValues = ResourceUtils.getStringArray(R.array.G); // 验证码模式值
		verifyModeSpinner = (Spinner) findViewById(R.id.oU);
		ArrayAdapter<CharSequence> verifyModeAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, verifyModeNames);
		verifyModeSpinner.setAdapter(verifyModeAdapter);

		verifyModeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Both spinners share this listener, and onItemSelected tells them apart by the parent's
		// id.
		verifyModeSpinner.setOnItemSelectedListener(this);

		if (captchaView != null) {
			captchaView.setText(randomCode);
		}
		protectView = findViewById(R.id.jH);

		saveAccountCheckBox = (CheckBox) findViewById(R.id.cV);
		// The default "1" means the save box starts checked when nothing has been stored yet.
		String accoutflag = (String) SharedPrefs.get(
				"JY_LOGIN_ACCOUNT_PNAME",
				"JY_LOGIN_SAVEACCOUNT_KEY", "1");
		if (accoutflag.equals("1")) {
			saveAccountCheckBox.setChecked(true);
		} else {
			saveAccountCheckBox.setChecked(false);
		}

		saveAccountCheckBox
				.setOnCheckedChangeListener(new SaveAccountCheckedListener(this));
	}

	@Override
	public final void onBackKey() {
		if (!AppContext.isLoggedIn()) {
			if (PrefsStore.data.getInt("HQ_FROM") == 106) {
				PrefsStore.data.putInt("HQ_FROM", -1);
				super.onBackKey();
			} else {
				if (4033 == pendingFlags) {
					navigate(5104, null, -1, true);
				} else if (5103 == pendingFlags) {
					navigate(5103, null, -1, true);
				} else {
					navigate(10, null, -1, true);
				}
			}

		} else {
			super.onBackKey();
			/** 是否返回交易主页 */
			boolean backToTransactionHome = false;
			int value = PrefsStore.data.getInt("JY_GGZH");
			// A value of 22 is reset to -1 and switches to JYListHomeActivity. This skips the
			// 4033, 5103 and goBack choices below.
			if (22 == value) {
				backToTransactionHome = true;
				/** 重置键值 */
				PrefsStore.data.putInt("JY_GGZH", -1);
				KActivityMgr.switchTo(getDelegate(),

				JYListHomeActivity.class);
			}
			if (!backToTransactionHome) {
				if (4033 == value) {
					navigate(5104, null, -1, true);
				} else if (5103 == value) {
					navigate(5103, null, -1, true);
				} else {
					KActivityMgr.goBack(this);
				}
			}
		}

	}

	@Override
	protected final void refreshData() {
		Logger.getInstance().debug("",
				"---------setMoreItems------");
		// Names and icons are matched by position, so both arrays must keep the same length and
		// order.
		String[] moreItems = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] moreIcon = new int[] { R.drawable.fC,
				R.drawable.fA, R.drawable.fB,
				R.drawable.fD };
		MenuManager.getInstance().setMoreItems(moreItems, moreIcon);
	}

	@Override
	protected final void requireLogin() {
	}

	/**
	 * accountList and accountValueList are parallel: index i in each belongs to the same saved
	 * account. Every removal takes the same index from both.
	 */
	ArrayList accountList = new ArrayList();
	ArrayList accountValueList = new ArrayList();
	ArrayList userValueList = new ArrayList();
	/**
	 * Clears both lists and refills them from the arrays in order. Callers must pass arrays of
	 * equal length to keep the lists parallel.
	 */
	private void loadAccountList(String[] AccoutName, String[] AccoutValue) {
		accountList.clear();
		accountValueList.clear();
		for (int i = 0; i < AccoutName.length; i++) {
			accountList.add(AccoutName[i]);
		}
		for (int i = 0; i < AccoutValue.length; i++) {
			accountValueList.add(AccoutValue[i]);
		}
	}

	/**
	 * Created on the first window focus and given to the options adapter. Its messages arrive in
	 * handleMessage.
	 */
	private Handler handler;
	private PopupWindow accountPopup = null;
	private ListView optionsList = null;
	private LoginAccountOptionsAdapter accountAdapter = null;

	/**
	 * accountPopup exists only after onWindowFocusChanged has built it.
	 */
	public final void showAccountOptions() {
		// Drops the list under popupAnchor, raised by 3 pixels.
		accountPopup.showAsDropDown(popupAnchor, 0, -3);
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			final int selectedIndex = (data.getInt("selIndex"));
			accountEdit.setText((CharSequence) accountList.get(selectedIndex));

			final String savedAccountSelectedItemIndex = (String) accountValueList
					.get(selectedIndex);
			// This is the same value-to-position lookup as in loadData. "-1", or a value that is
			// not in the array, leaves the spinner as it is.
			if (null != savedAccountSelectedItemIndex
					&& (!savedAccountSelectedItemIndex.equals("-1"))) {
				int counts = accountTypeNames.length;
				for (int ii = 0; ii < counts; ii++) {
					if (savedAccountSelectedItemIndex
							.equals(accountTypeValues[ii])) {
						accountTypeSpinner.setSelection(ii, true);
						break;
					}
				}

			}
			accountPopup.dismiss();
			break;
		case 2:
			final int deleteIndex = (data.getInt("delIndex"));

			// The same index is removed from both lists to keep them parallel. The popup stays
			// open so more entries can be deleted.
			accountList.remove(deleteIndex);
			accountValueList.remove(deleteIndex);
			accountListChanged = true;

			accountEdit.setText("");

			// The flag is true only for this save and is reset right after.
			AccountStore.saveAccounts(accountList,
					accountValueList, accountListChanged);
			accountListChanged = false;
			accountAdapter.notifyDataSetChanged();

			break;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("parentID:" + parent.getId());
		TextView textView = (TextView) view;
		textView.setTextColor(Color.BLACK);
		final int parentId = parent.getId();
		if (accountTypeSpinner.getId() == parentId) {

			TextView prompt = (TextView) findViewById(R.id.rT);
			if (prompt != null) {
				prompt.setText(String.format("%s：", accountTypeNames[position]));
			}
		} else if (verifyModeSpinner.getId() == parentId) {

			if (verifyModeValues[position].equals("0")) { // 图形验证码
				verifyMode = ResourceUtils.getString(R.string.er);
				System.out.println("VertifyMode:" + verifyMode);
				findViewById(R.id.jY).setVisibility(View.VISIBLE);
				findViewById(R.id.lE).setVisibility(View.GONE);
			} else {// 短信验证码
				verifyMode = ResourceUtils.getString(R.string.dK);
				System.out.println("VertifyMode:" + verifyMode);
				findViewById(R.id.jY).setVisibility(View.GONE);
				findViewById(R.id.lE).setVisibility(View.VISIBLE);
			}
		}
		System.out.println(String.format("position:%s,id:%s", position, id));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onPause() {
		// The activity is recorded in ActivityRecycler before the base pause runs.
		ActivityRecycler.record(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityRecycler.record(this);
		super.onResume();

		if (passwordEdit != null) {
			passwordEdit.setText(""); // 密码
		}

		if (accountEdit != null) {
			accountEdit.setText(""); // 客户号
		}

		if (captchaEdit != null) {
			captchaEdit.setText(""); // 验证码
		}
		if (captchaView != null) {
			generateRandomCode();
			captchaView.setText(randomCode);
		}
		// Written after the clear above, so the field ends up holding the last account, or blank
		// if that is empty.
		final String lastAccount = AccountStore.getLastAccount();

		accountEdit.setText(lastAccount);

		initListeners();
		accountListChanged = false;
	}

	/**
	 * Guards the one-time popup setup in onWindowFocusChanged.
	 */
	boolean initialized = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		while (!initialized) {

			handler = new Handler(this);
			popupAnchor = (LinearLayout) findViewById(R.id.mW);
			// 初始化下拉按钮
			dropArrow = (ImageView) findViewById(R.id.bw);

			popupWidth = popupAnchor.getWidth();

			dropArrow.setOnClickListener(new DropArrowClickListener(this));

			loadAccountList(
					AccountStore.getAccountNames(),
					AccountStore.getAccountTypes());
			View popupLayout = getLayoutInflater().inflate(
					R.layout.dB, null);
			optionsList = (ListView) popupLayout.findViewById(R.id.mC);// 得到列表
			accountAdapter = new LoginAccountOptionsAdapter(this, handler,
					accountList);
			optionsList.setAdapter(accountAdapter);

			accountPopup = new PopupWindow(popupLayout, popupWidth,
					LayoutParams.WRAP_CONTENT, true);// 创建PopupWindow，第二个参数指定了其宽度
			// An outside-touchable popup with a background drawable closes when the user touches
			// outside it.
			accountPopup.setOutsideTouchable(true);
			accountPopup.setBackgroundDrawable(new BitmapDrawable());
			initialized = true;
		}
	}

	@Override
	protected final void initListeners() {

		if (PrefsStore.data.getBoolean(
						"JY_FROM_HOME_TO_GHZH")) {
			setBottomEnabled(false);
		} else {
			setBottomEnabled(true);
		}
		PrefsStore.data.putBoolean(
						"JY_FROM_HOME_TO_GHZH", false);
		super.initListeners();
	}

	/**
	 * Stores the type, account and password before checkInput runs. After the pre-login passes,
	 * PreLoginListener calls onViewAttached, which checks the form again and sends the login
	 * itself.
	 */
	protected void requestLogin() {
		accountType = accountTypeValues[accountTypeSpinner
				.getSelectedItemPosition()];
		savedAccount = accountEdit.getText().toString(); // fp
		savedPassword = passwordEdit.getText().toString();

		if (!checkInput()) {
			return;
		}
		showLoading(this);
		LoginRequests.preLogin(accountType, savedAccount, savedPassword, "", "0", "0",
				new PreLoginListener(this, this));
	}

	/**
	 * With the save box checked, it stores the account with its type and records "1". Otherwise it
	 * removes the account from the saved lists if it is there, clears "JY_LOGIN_ACCOUNT_KEY" and
	 * records "0". Then it opens the screen chosen by pendingFlags, and in every branch finishes
	 * by refreshing the adviser and the root group.
	 */
	protected final void onLoginSuccess() {
		AdviserUtil.refresh();
		if (saveAccountCheckBox.isChecked()) {
			final String myAccount = accountEdit.getText().toString();
			if (!StringUtils.isEmpty(myAccount)) {
				AccountStore.saveAccount(myAccount,
						accountType, accountListChanged);
			}
			SharedPrefs.put(
							"JY_LOGIN_ACCOUNT_PNAME",
							"JY_LOGIN_SAVEACCOUNT_KEY", "1");
		} else {
			final String accoutname = accountEdit.getText().toString();
			// The index comes from AccountStore and is used on the local lists, so both must keep
			// the same order.
			if (AccountStore.containsAccount(accoutname)) {
				accountListChanged = true;

				accountList
						.remove(AccountStore.indexOfAccount(accoutname));
				accountValueList
						.remove(AccountStore.indexOfAccount(accoutname));
				AccountStore.saveAccounts(accountList,
						accountValueList, accountListChanged);
			}
			SharedPrefs.put("JY_LOGIN_ACCOUNT_PNAME",
							"JY_LOGIN_ACCOUNT_KEY", "");
			SharedPrefs.put(
							"JY_LOGIN_ACCOUNT_PNAME",
							"JY_LOGIN_SAVEACCOUNT_KEY", "0");
		}

		// Some branches reset "GO" to -1 and others leave it, so the next loadData reads the same
		// value again. Branch 5103 does not navigate here: it queries the holder account, and
		// JYLoginCallback opens 5103 when that reply comes back.
		if (pendingFlags == 1002) {
			dismissLoading();
			PrefsStore.data.putInt("GO", -1);
			navigate(1002, PrefsStore.data, -1, true);
		} else if (PrefsStore.data.getInt("HQ_FROM") == 106) {
			PrefsStore.data.putInt("HQ_FROM", -1);
			navigate(1002, PrefsStore.data, -1, true);
		} else if (pendingFlags == 2000) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),

			FundHomeActivity.class);
		}

		else if (pendingFlags == 5302) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),
					FundLCHomeActivity.class);
		} else if (pendingFlags == 5303) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),

			FundCNHomeActivity.class);
		} else if (pendingFlags == 1091) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),			JY_BJZR_HomeActivity.class);
		} else if (pendingFlags == 4005) {

			KActivityMgr.switchTo(getDelegate(),
					MyCustomActivity.class);
		} else if (pendingFlags == 4006) {
			PrefsStore.data.putString("JCRS_TEMPE_TITLE",

							"增值服务");
			PrefsStore.data.putString("JCRS_CPZS_FWLJ",
							"zzfw");

			KActivityMgr.switchTo(getDelegate(),	JinCaiRenShengXXActivity.class);
		} else if (pendingFlags == 4004) {

			KActivityMgr.switchTo(getDelegate(),
					ChanPinZhanShiActivity.class);
		} else if (pendingFlags == 2011) {
			KActivityMgr.switchTo(getDelegate(),	FundDaTiActivity.class);
		} else if (pendingFlags == 1270) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),

			JY_ZRTCJ_HomeActivity.class);
		} else	if (pendingFlags == 5103) {

			JYRequests.queryHolderAccount(0, "Z", AppContext.getAccountItem(1),
							AppContext.getAccountItemCode(1),
							loginCallback);
			showLoading(this);

		}else if (pendingFlags == 4033) {
			navigate(4033, PrefsStore.data, -1, true);
		} else if (pendingFlags == 1000) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),
					JYListHomeActivity.class);
		} else if (pendingFlags == 4034) {
			PrefsStore.data.putInt("GO", -1);
			KActivityMgr.switchTo(getDelegate(),
					ZqhgDefaultActivity.class);
		} else {
			dismissLoading();
			// When no flag matches, R.bool.a chooses between screen 1000 and screen 1020.
			if (ResourceUtils.getBoolean(R.bool.a)) {
				navigate(1000, PrefsStore.data, -1, true);
			} else {
				navigate(1020, PrefsStore.data, -1, true);
			}
		}

		// Runs after every branch, including 5103, whose navigation waits for its replies.
		AdviserUtil.start();
		AdviserUtil.refresh();

		RootGroupManager rootGroup = RootGroupManager.getInstance();

		rootGroup.refresh();

	}

	/**
	 * Looks both fields up again and checks the account before the password, so at most one
	 * message shows. Returns true only when neither is empty.
	 */
	private boolean checkInput() {
		accountEdit = (EditText) findViewById(R.id.fp); // 客户号
		passwordEdit = (EditText) findViewById(R.id.gA);

		if (StringUtils.isEmpty(accountEdit.getText()
				.toString())) {
			accountEdit.setFocusable(true);
			DialogHelper.show(this, ResourceUtils.getString(R.string.af));
			return false;
		}

		if (StringUtils.isEmpty(passwordEdit.getText()
				.toString())) {
			passwordEdit.setFocusable(true);
			DialogHelper.show(this, ResourceUtils.getString(R.string.aA));
			return false;
		}
		return true;
	}


	/** The login's dialogs: "确定" closes them. */
	static final class LoginDialogClickListener implements DialogInterface.OnClickListener {
		LoginDialogClickListener(JYLoginActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The login button: the same as the title's action (onViewAttached), which checks the form and logs in. */
	static final class LoginButtonClickListener implements View.OnClickListener {
		private final JYLoginActivity activity;

		LoginButtonClickListener(JYLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Passes the clicked view, which onViewAttached ignores.
			activity.onViewAttached(v);
		}
	}

	/** The "save account" box: its state is kept for the next login screen. */
	static final class SaveAccountCheckedListener implements CompoundButton.OnCheckedChangeListener {
		SaveAccountCheckedListener(JYLoginActivity activity) {
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// loadData reads this value back, with "1" as its default. onLoginSuccess also writes
			// it after each login.
			SharedPrefs.put("JY_LOGIN_ACCOUNT_PNAME", "JY_LOGIN_SAVEACCOUNT_KEY", checked ? "1" : "0");
		}
	}

	/** The arrow beside the account: the saved accounts drop down. */
	static final class DropArrowClickListener implements View.OnClickListener {
		private final JYLoginActivity activity;

		DropArrowClickListener(JYLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showAccountOptions();
		}
	}

	/** An option of the title popup opens the screen of its index. */
	static final class LoginPopupListener implements AdapterView.OnItemClickListener {
		private final JYLoginActivity activity;
		private final CallbackRegistry registry;

		LoginPopupListener(JYLoginActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry must be an OptionPopup, and the row position indexes its targets.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** The login answered: the session fills the ordinary slot, then the system's messages are asked for. */
	static final class LoginRequestListener extends RequestCallback<JYLoginActivity> {
		LoginRequestListener(Activity activity, JYLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On refusal a new code is drawn and shown, and the session is left unset.
			if (FundBaseActivity.refused(owner, ptl)) {
				generateRandomCode();
				if (owner.captchaView != null) {
					owner.captchaView.setText(randomCode);
				}
				return;
			}
			TradeLoginMsg reply = (TradeLoginMsg) ptl;
			// Slot 1 is the same slot AppContext.getAccountItem(1) reads in the 5103 branch of
			// onLoginSuccess.
			AppContext.Account account = AppContext.slot(1);
			account.sessionId = reply.sessionId;
			account.branchCode = reply.branch;
			account.userCode = reply.account;
			account.marketCodes = reply.marketCodes;
			account.holderCodes = reply.holderCodes;
			account.loggedIn = true;
			AppContext.customerName = reply.customerName;
			AppContext.setJustLoggedIn(true);
			LoginInfo.customerId = reply.account;
			LoginInfo.sessionId = reply.sessionId;
			LoginInfo.branchId = reply.branch;
			requestServerMessages(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The account and password checked: the login proper follows. */
	static final class PreLoginListener extends RequestCallback<JYLoginActivity> {
		PreLoginListener(Activity activity, JYLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				// Passes null as the view, which onViewAttached ignores.
				owner.onViewAttached(null);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/**
	 * The customer chat's login with the trade session (asked for the service menu, 5103): its ids, then the user's
	 * info and the user's status; then the service menu opens.
	 */
	static final class JYLoginCallback extends RequestCallback<JYLoginActivity> {
		JYLoginCallback(Activity activity, JYLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Dispatches on the reply's type. A Login reply stores its ids and asks for the user's
			// info. A ResponseMessage asks for the user's status. Any other reply opens screen
			// 5103, but only when pendingFlags is 5103.
			if (ptl instanceof IACTRequest.Login) {
				LoginInfo.customerId = ((IACTRequest.Login) ptl).customerId;
				LoginInfo.sessionId = ((IACTRequest.Login) ptl).sessionId;
				requestUserInfo(owner);
			} else if (ptl instanceof ResponseMessage) {
				requestUserStatus(owner);
			} else if (owner.pendingFlags == 5103) {
				owner.navigate(5103, PrefsStore.data, -1, true);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The system's messages for this client after the login: the off-work notices are kept, then the screen the login was asked for opens. */
	static final class ServerMessageListener extends RequestCallback<JYLoginActivity> {
		ServerMessageListener(Activity activity, JYLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A non-zero error code or null entries leave LoginInfo.offWorkMessages as it was.
			if (ptl.serverErrCode == 0 && ((ResponseMessage) ptl).entries != null) {
				parseOffWorkMessages((ResponseMessage) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
			// onLoginSuccess runs from this status hook, not from onSuccess.
			owner.onLoginSuccess();
		}
	}
}
