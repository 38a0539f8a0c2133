/*
 * Runs the credit-trading login screen. loadData wires the account-type and verify-mode spinners,
 * the captcha and SMS fields and the remember-account box, and onWindowFocusChanged builds the
 * saved-account popup once. The login button leads to onViewAttached, which validates input for
 * the current verify mode, stores the credentials in AppContext and sends the login through
 * JyRequestSender. LoginRequestCallback copies the reply's session into AppContext slot 2 and
 * calls saveAndEnter, which keeps or drops the account and opens the next screen. The popup
 * reports picks and deletions as Handler messages, and handleMessage applies them to the parallel
 * accountNames and accountKeys lists.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.android.phone.AccountStore;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.TimerManager;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.CodeRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.LoginAccountOptionsAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeLoginMsg;

import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as the Handler.Callback for the account popup and as the item listener of both spinners;
 * onItemSelected tells the two spinners apart by the parent's id.
 */
public class JY_RZRQ_LoginActivity extends JYBaseActivity implements Handler.Callback, AdapterView.OnItemSelectedListener {
	private int popupWidth;
	private ImageView accountDropIcon;
	private Handler handler;
	/**
	 * accountTypeNames and accountTypeValues are index-aligned: a spinner position picks the name
	 * shown and the value sent. loadData replaces both arrays from resources.
	 */
	protected String[] accountTypeNames = new String[] { "信用资金账户" };
	private String[] accountTypeValues = new String[] { "Z" };
	protected Spinner accountTypeSpinner;
	TextView captchaText;
	EditText captchaInput;
	protected EditText accountInput, passwordInput;
	/**
	 * Filled in loadData from two resource arrays; vertifyModeValues[i] is the value of the entry
	 * shown as vertifyModeNames[i].
	 */
	protected String[] vertifyModeNames, vertifyModeValues;
	protected Spinner vertifyModeSpinner;
	/**
	 * Set by onItemSelected from string resources. onViewAttached only accepts "1" or "0" while
	 * verify mode is enabled, so any other value lets no login through.
	 */
	protected String vertifyMode = "";
	EditText smsCodeInput;
	private String smsCode = "";
	protected Button loginButton;
	protected CheckBox saveAccountCheck;
	/**
	 * Static, so every instance shares one code. The constructor, onResume and each captcha
	 * mismatch regenerate it.
	 */
	private static String verifyCode;
	/**
	 * Tells AccountStore that a save follows a deletion; handleMessage raises it only for the
	 * length of its own save call.
	 */
	private boolean accountDeleted = false;
	// 账号类型
	private String accountType = "";
	// 帐号
	private String account = "";
	// 密码
	private String password = "";
	String pendingText = "";
	private PopupWindow accountPopup = null;
	private LoginAccountOptionsAdapter accountOptionsAdapter = null;
	/**
	 * Parallel lists: one index names a saved account and its account-type key. The popup adapter
	 * is built on accountNames, so both lists must change together.
	 */
	ArrayList accountNames = new ArrayList();
	ArrayList accountKeys = new ArrayList();
	private ListView accountListView = null;
	/**
	 * Guards the one-time popup setup in onWindowFocusChanged, which runs on every focus change.
	 */
	boolean initialized = false;
	LinearLayout accountLayout;
	private View protectView;

	/**
	 * Builds four decimal digits from a Random seeded with the clock, taking Math.abs and % 10 of
	 * each draw; for example, draws 17, -3, 40 and 8 give "7308".
	 */
	private static void generateVerifyCode() {
		Random ran = new Random(System.currentTimeMillis());
		verifyCode = "";
		for (int i = 0; i < 4; i++) {
			verifyCode += (Math.abs(ran.nextInt()) % 10);
		}
	}

	/**
	 * Looks both fields up by id again on every call. The account is checked first, so when both
	 * are empty only the account toast shows; the method returns true only when both fields are
	 * non-empty.
	 */
	private boolean checkInput() {
		boolean res = false;
		accountInput = (EditText) findViewById(R.id.fp);
		passwordInput = (EditText) findViewById(R.id.gA);
		if (StringUtils.isEmpty(accountInput.getText().toString())) {
			accountInput.setFocusable(true);
			ToastUtil
					.show(this, ResUtil.getString(R.string.af));
		} else if (StringUtils.isEmpty(passwordInput.getText().toString())) {
			passwordInput.setFocusable(true);
			ToastUtil.show(this,
					ResUtil.getString(R.string.aA));
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Fills the static captcha before any view exists, so loadData has a code to show.
	 */
	public JY_RZRQ_LoginActivity() {
		generateVerifyCode();
		currentIndex = 1229;
	}

	// Clears pending requests, shows the loading dialog and sends a code request
	static void sendCodeRequest(JY_RZRQ_LoginActivity activity) {
		RequestManager.reset();
		activity.showLoadingDialog(activity);
		// Reads AccountStore.currentAccount, so the caller must set it first;
		// SendCodeClickListener does this just before calling.
		CodeRequestSender.request(new CodeRequestCallback(activity, activity),
				AccountStore.currentAccount, AppConfig.channel, "1");
	}

	@Override
	public final void onBackKey() {
		// With no session, the back key navigates to 10 instead of closing. With a session, a GO
		// flag of 1000 is cleared and the user is sent home, so the next back press only closes.
		if (!AppContext.isLoggedIn()) {
			navigate(10, null, -1, true);
		} else {
			super.onBackKey();
			if (1000 == PrefsStore.shared
					.getInt("GO")) {
				PrefsStore.shared.putInt("GO", 0);
				KActivityMgr.goTo(getDelegate(), JYHomeActivity.class);
			} else {
				KActivityMgr.close(this);
			}
		}
	}

	/**
	 * 同步MENU系统
	 */
	@Override
	protected final void refreshData() {
		// The names and drawables are index-aligned: MenuManager receives the four entries as
		// matching pairs.
		String[] names = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] ids = { R.drawable.fC,
				R.drawable.fA, R.drawable.fB,
				R.drawable.fD
		};
		MenuManager.getInstance().setMenu(names, ids);
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bR;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("信用交易登录");
		if (titleRightButton != null)
			titleRightButton.setText(ResUtil
					.getString(R.string.N));
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Read once here. saveAndEnter uses it to choose between navigation target 1281 and 1230.
		pendingFlags = PrefsStore.shared.getInt("GO");
		accountTypeNames = ResUtil
				.getStringArray(R.array.A);
		accountTypeValues = ResUtil
				.getStringArray(R.array.B);
		accountTypeSpinner = (Spinner) findViewById(R.id.oy);
		ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountTypeNames);
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setOnItemSelectedListener(this);
		// The resource default is selected first. A saved account type that is found in
		// accountTypeValues then overrides it; a "-1" or unmatched saved value keeps the default.
		int selectedIndexDefault = ResUtil.getInteger(R.dimen.cJ);
		accountTypeSpinner.setSelection(selectedIndexDefault, true);
		String isSelectAccountType = (String) SharedPrefs.get(
				"RZRQ_JY_LOGIN_ACCOUNTTYPE_PNAME",
				"RZRQ_JY_LOGIN_ACCOUNTTYPE_KEY", "-1");
		if (isSelectAccountType != null && (!isSelectAccountType.equals("-1"))) {
			Logger.getInstance().log("---jyloginactivity---",
					"" + isSelectAccountType.equals("1"));
			int len = accountTypeNames.length;
			for (int i = 0; i < len; i++) {
				if (isSelectAccountType.equals(accountTypeValues[i])) {
					accountTypeSpinner.setSelection(i, true);
					break;
				}
			}
		}

		accountInput = (EditText) findViewById(R.id.fp);
		passwordInput = (EditText) findViewById(R.id.gA);
		captchaText = (TextView) findViewById(R.id.sF);
		captchaInput = (EditText) findViewById(R.id.hm);
		smsCodeInput = (EditText) findViewById(R.id.gz);
		findViewById(R.id.btn_sms_code).setOnClickListener(new SendCodeClickListener(this));
		loginButton = (Button) findViewById(R.id.cg);
		// The login button is made visible only when this resource reads exactly "true"; otherwise
		// the layout's visibility stands.
		if (ResUtil.getString(R.string.eg)
				.equals("true")) {
			loginButton.setVisibility(View.VISIBLE);
		}
		loginButton.setOnClickListener(new LoginClickListener(this));
		// The verify-mode row mu is shown only when AppConfig says so; otherwise it keeps its
		// layout visibility.
		if (AppConfig.isVerifyModeVisible()) {
			findViewById(R.id.mu).setVisibility(View.VISIBLE);
		}
		vertifyModeNames = ResUtil
				.getStringArray(R.array.F);
		vertifyModeValues = ResUtil
				.getStringArray(R.array.G);
		vertifyModeSpinner = (Spinner) findViewById(R.id.oU);
		ArrayAdapter<String> verifyModeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, vertifyModeNames);
		vertifyModeSpinner.setAdapter(verifyModeAdapter);
		verifyModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vertifyModeSpinner.setOnItemSelectedListener(this);
		// Null-checked here and in onResume before the static code is written into it.
		if (captchaText != null) {
			captchaText.setText(verifyCode);
		}
		protectView = findViewById(R.id.jH);
		saveAccountCheck = (CheckBox) findViewById(R.id.cV);
		// The stored value defaults to "1", so on a first run the box starts checked.
		String isSelectSaveAccount = (String) SharedPrefs.get(
				"RZRQ_LOGIN_ACCOUNT_PNAME",
				"RZRQ_LOGIN_SAVEACCOUNT_KEY", "1");
		if (isSelectSaveAccount.equals("1")) {
			saveAccountCheck.setChecked(true);
		} else {
			saveAccountCheck.setChecked(false);
		}
		saveAccountCheck
				.setOnCheckedChangeListener(new SaveAccountCheckListener(this));
	}

	@Override
	protected final void initListeners() {
		// onResume calls this again, so the JY_FROM_HOME_TO_GHZH flag is re-read each time the
		// screen returns.
		if(PrefsStore.shared.getBoolean("JY_FROM_HOME_TO_GHZH")){
			setBottomEnabled(false);
		}else{			
			setBottomEnabled(true);
		}
		super.initListeners();
	}

	/**
	 * Stores type, account and password in fields. After checkInput passes, it sends an account
	 * check whose reply only reports a refusal and closes the loading box.
	 */
	protected void checkAccount() {
		accountType = accountTypeValues[accountTypeSpinner
				.getSelectedItemPosition()];
		account = accountInput.getText().toString();
		password = passwordInput.getText().toString();
		if (checkInput()) {
			showLoading(this);
			JyRequestSender.checkAccount(accountType, account, password, "", "0",
					"0", new CheckAccountCallback(this, this));
		}
	}

	/**
	 * Performs the login. checkInput runs first, then the second factor. With verify mode enabled,
	 * "1" needs a non-empty SMS code and "0" needs the captcha to match; with it disabled, the
	 * captcha is always required. A captcha mismatch clears the input and shows a fresh code. Only
	 * when inputValid becomes true are the credentials stored in AppContext and the login sent,
	 * and the reply goes to LoginRequestCallback.
	 */
	@Override
	protected final void onViewAttached(View rootView) {
		boolean inputValid = false;
		boolean isStatus = AppConfig.isVerifyModeEnabled();
		if (checkInput()) {
			if (isStatus) {
				if (!StringUtils.isEmpty(vertifyMode) &&
						vertifyMode
								.equals("1")) {
					if (StringUtils
							.isEmpty(smsCodeInput.getText().toString())) {
						ToastUtil.show(this, ResUtil
								.getString(R.string.aO));
					} else {
						inputValid = true;
						smsCode = smsCodeInput.getText().toString();
					}
				} else if (!StringUtils.isEmpty(vertifyMode) && vertifyMode.equals("0")) {
					// Both sides are trimmed, so an input of " 1234 " matches a shown "1234".
					if (!captchaInput
							.getText()
							.toString()
							.trim()
							.equals(captchaText
									.getText()
									.toString()
									.trim())) {
						captchaInput.setText("");
						generateVerifyCode();
						captchaText.setText(verifyCode);
						ToastUtil.show(this, ResUtil
								.getString(R.string.aQ));
					} else {
						inputValid = true;
						// smsCode is emptied so that a code from an earlier SMS attempt is not
						// sent with a captcha login.
						smsCode = "";
					}
				}
			} else if (!captchaInput.getText().toString().trim()
					.equals(captchaText.getText().toString().trim())) {
				captchaInput.setText("");
				generateVerifyCode();
				captchaText.setText(verifyCode);
				ToastUtil.show(this, ResUtil
						.getString(R.string.aQ));
			} else {
				inputValid = true;
				smsCode = "";
			}
		}
		if (inputValid) {
			showLoadingDialog(this);
			// Kept in the field because LoginRequestCallback reads owner.accountType when it fills
			// the credit slot.
			accountType = accountTypeValues[accountTypeSpinner
					.getSelectedItemPosition()];
			String enteredAccount = accountInput.getText().toString();
			String enteredPassword = passwordInput.getText().toString();
			AppContext.setCredentials(enteredAccount, enteredPassword);
			Logger.getInstance().log("JY_RZRQ_LOGIN", accountType);
			JyRequestSender.login(accountType, enteredAccount,
					enteredPassword, "", enteredAccount, smsCode, "1", 4, new LoginRequestCallback(this,
							this));
			hideKeyboard(captchaInput);
		}
	}

	@Override
	protected final void onPopupReady(CallbackRegistry cr) {
		// Item clicks in the registry's option list go to RegistryCallback, which navigates by the
		// clicked index.
		cr.register(new RegistryCallback(this, cr));
	}

	/**
	 * accountPopup is created in onWindowFocusChanged and is null before that.
	 */
	public final void showAccountDropDown() {
		accountPopup.showAsDropDown(accountLayout, 0, -3);
	}

	/**
	 * Copies the two arrays index by index, so keys must hold at least pnames.length entries.
	 */
	private void setAccountList(String pnames[], String keys[]) {
		accountNames.clear();
		accountKeys.clear();
		for (int i = 0; i < pnames.length; i++) {
			accountNames.add(pnames[i]);
			accountKeys.add(keys[i]);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			int index = data.getInt("selIndex");
			accountInput.setText((String) accountNames.get(index));
			String key = (String) accountKeys.get(index);
			// A null or "-1" key means no stored type, so the spinner keeps its current selection.
			if (key != null && (!key.equals("-1"))) {
				int len = accountTypeNames.length;
				for (int i = 0; i < len; i++) {
					if (key.equals(accountTypeValues[i])) {
						accountTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			accountPopup.dismiss();
			break;
		case 2:
			int deleteIndex = data.getInt("delIndex");
			accountNames.remove(deleteIndex);
			accountKeys.remove(deleteIndex);
			accountInput.setText("");
			// accountDeleted is true only during this save call and is reset right after it.
			accountDeleted = true;
			AccountStore.saveAccounts(accountNames, accountKeys, accountDeleted);
			accountDeleted = false;
			accountOptionsAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		System.out.println("parentID:" + parent.getId());
		if (view != null) {
			((TextView) view).setTextColor(0xFF000000);
		}
		int parentID = parent.getId();
		if (accountTypeSpinner.getId() == parentID) {
			TextView textview = (TextView) findViewById(R.id.rT);
			if (textview != null) {
				// For 信用资金账号 the label drops the prefix and shows 资金账号：; every other name is shown
				// as it is, followed by a full-width colon.
				if (accountTypeNames[position].equals("信用资金账号")) {
					textview.setText(String.format("%s：", new Object[] { "资金账号" }));
				} else {
					textview.setText(String.format("%s：",
							new Object[] { accountTypeNames[position] }));
				}
			}
		} else if (vertifyModeSpinner.getId() == parentID) {
			// Value "0" shows the jY group and hides lE; any other value does the reverse.
			if (vertifyModeValues[position].equals("0")) {
				vertifyMode = ResUtil
						.getString(R.string.er);
				System.out.println("VertifyMode:" + vertifyMode);
				findViewById(R.id.jY).setVisibility(
						View.VISIBLE);
				findViewById(R.id.lE).setVisibility(
						View.GONE);
			} else {
				vertifyMode = ResUtil.getString(R.string.dK);
				System.out.println("VertifyMode:" + vertifyMode);
				findViewById(R.id.jY).setVisibility(
						View.GONE);
				findViewById(R.id.lE).setVisibility(
						View.VISIBLE);
			}
		}
		System.out.println(String.format("position:%s,id:%s", new Object[] {
				Integer.valueOf(position), Long.valueOf(id) }));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * LoginRequestCallback calls this once the credit slot is filled. With the box checked, a
	 * non-empty account is saved with its type, and the type and the flag "1" are stored. With it
	 * unchecked, a stored account is removed from both lists and saved, the stored account is
	 * cleared and the flag becomes "0".
	 */
	protected final void saveAndEnter() {
		if (saveAccountCheck.isChecked()) {

			String account = accountInput.getText().toString();
			if (!StringUtils.isEmpty(account))
				AccountStore.saveAccount(account, accountType,
						accountDeleted);
			SharedPrefs.put(
					"RZRQ_JY_LOGIN_ACCOUNTTYPE_PNAME",
					"RZRQ_JY_LOGIN_ACCOUNTTYPE_KEY", accountType);
			
			SharedPrefs.put("RZRQ_LOGIN_ACCOUNT_PNAME",
					"RZRQ_LOGIN_SAVEACCOUNT_KEY", "1");
		} else {
			String account = accountInput.getText().toString();
			if (AccountStore.contains(account)) {
				accountDeleted = true;
				accountNames.remove(AccountStore.indexOf(account));
				accountKeys.remove(AccountStore.indexOf(account));
				AccountStore.saveAccounts(accountNames, accountKeys, accountDeleted);
			}
			SharedPrefs.put("RZRQ_LOGIN_ACCOUNT_PNAME", "RZRQ_LOGIN_ACCOUNT_KEY", "");
			SharedPrefs.put("RZRQ_LOGIN_ACCOUNT_PNAME", "RZRQ_LOGIN_SAVEACCOUNT_KEY", "0");
		}
		// A pendingFlags value of 1281, read from GO in loadData, is written back and used as the
		// target; any other value goes to 1230. The timers start after navigation in either case.
		if(pendingFlags == 1281){
			PrefsStore.shared.putInt("GO", 1281);
			navigate(1281, PrefsStore.shared, -1, true);
		}else{			
			navigate(1230, PrefsStore.shared, -1, true);
		}
		System.out.println("\n---------startRZRQtimer-----------");
		AdviserUtil.startTimer();
		AdviserUtil.refreshTimer();
		TimerManager timerManager = TimerManager.getInstance();
		timerManager.start();
	}

	@Override
	protected void onResume() {
		// Every return clears the three inputs, shows a new captcha and refills the account with
		// AccountStore's last account, so a typed password never survives leaving the screen.
		super.onResume();
		if (passwordInput != null) {
			passwordInput.setText("");
		}
		if (accountInput != null) {
			accountInput.setText("");
		}
		if (captchaInput != null) {
			captchaInput.setText("");
		}
		if (captchaText != null) {
			generateVerifyCode();
			captchaText.setText(verifyCode);
		}
		String accountNum = AccountStore.getLastAccount();
		accountInput.setText(accountNum);
		initListeners();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body sets initialized, so it runs at most once per instance. The popup width is
		// taken from accountLayout's current width.
		while (!initialized) {
			handler = new Handler(this);
			accountLayout = (LinearLayout) findViewById(R.id.mW);
			accountDropIcon = (ImageView) findViewById(R.id.bw);
			popupWidth = accountLayout.getWidth();
			accountDropIcon.setOnClickListener(new AccountDropClickListener(
					this));
			setAccountList(AccountStore.getAccountNames(),
					AccountStore.getAccountTypes());
			View popupwindow_account_options = getLayoutInflater().inflate(
					R.layout.dB, null);
			accountListView = (ListView) popupwindow_account_options
					.findViewById(R.id.mC);
			accountOptionsAdapter = new LoginAccountOptionsAdapter(this,
					handler, accountNames);
			accountListView.setAdapter(accountOptionsAdapter);

			// The popup takes focus.
			accountPopup = new PopupWindow(popupwindow_account_options,
					popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			accountPopup.setOutsideTouchable(true);
			accountPopup.setBackgroundDrawable(new BitmapDrawable());
			initialized = true;
		}
	}

	/** The login button does what the title's login action does. */
	static final class LoginClickListener implements View.OnClickListener {
		private final JY_RZRQ_LoginActivity activity;

		LoginClickListener(JY_RZRQ_LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onViewAttached(v);
		}
	}

	/** The send-code button asks the server to send the typed account its SMS code. */
	static final class SendCodeClickListener implements View.OnClickListener {
		private final JY_RZRQ_LoginActivity activity;

		SendCodeClickListener(JY_RZRQ_LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Stored in AccountStore.currentAccount because sendCodeRequest reads the account from
			// there.
			AccountStore.currentAccount = activity.accountInput.getText().toString();
			sendCodeRequest(activity);
		}
	}

	/** "Remember account" is stored as it changes. */
	static final class SaveAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Keeps no reference to the activity; the listener only writes the preference.
		 */
		SaveAccountCheckListener(JY_RZRQ_LoginActivity activity) {
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			SharedPrefs.put("RZRQ_LOGIN_ACCOUNT_PNAME", "RZRQ_LOGIN_SAVEACCOUNT_KEY", checked ? "1" : "0");
		}
	}

	/** The account drop icon opens the saved accounts. */
	static final class AccountDropClickListener implements View.OnClickListener {
		private final JY_RZRQ_LoginActivity activity;

		AccountDropClickListener(JY_RZRQ_LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showAccountDropDown();
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class RegistryCallback implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_LoginActivity activity;
		private final CallbackRegistry registry;

		RegistryCallback(JY_RZRQ_LoginActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Casts the registry to OptionPopup; position indexes its targets array.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** Replies that only close the loading box (a refusal shows the server's message). */
	static class CheckAccountCallback extends RequestCallback<JY_RZRQ_LoginActivity> {
		CheckAccountCallback(Activity activity, JY_RZRQ_LoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A reply the trade server refused: its text is shown. */
	static boolean refused(Context context, AProtocol ptl) {
		// Any non-zero serverErrCode counts as a refusal and its serverMsg is shown. Zero returns
		// false with no toast.
		if (ptl.serverErrCode != 0) {
			ToastUtil.show(context, ptl.serverMsg);
			return true;
		}
		return false;
	}

	/**
	 * Keeps CheckAccountCallback's behaviour: a refused code request shows the server's text, and
	 * the status callback closes the loading box.
	 */
	static final class CodeRequestCallback extends CheckAccountCallback {
		CodeRequestCallback(Activity activity, JY_RZRQ_LoginActivity owner) {
			super(activity, owner);
		}
	}

	/** The credit login answered: its session fills the credit slot, then the next screen opens. */
	static final class LoginRequestCallback extends CheckAccountCallback {
		LoginRequestCallback(Activity activity, JY_RZRQ_LoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (refused(owner, ptl)) {
				return;
			}
			TradeLoginMsg reply = (TradeLoginMsg) ptl;
			// Slot 2 holds the credit account; the credit query screens read their credentials
			// from AppContext slot 2.
			AppContext.Account credit = AppContext.slot(2);
			credit.accountType = owner.accountType;
			credit.sessionId = reply.sessionId;
			credit.branchCode = reply.branch;
			credit.userCode = reply.account;
			credit.marketCodes = reply.marketCodes;
			credit.holderCodes = reply.holderCodes;
			credit.loggedIn = true;
			AppContext.setNoticePending(true);
			// Runs only after the slot is filled and marked logged in.
			owner.saveAndEnter();
		}
	}
}
