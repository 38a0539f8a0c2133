/*
 * Signs in an account before the collateral transfer. loadData fills the account-type and
 * verify-mode spinners from parallel resource arrays, restores the saved account type and save
 * flag, and shows the static four-digit randomCode. The constructor, a wrong entry and each
 * onResume regenerate that code. onViewAttached checks the inputs and the chosen verify mode, then
 * logs in through JyRequestSender.login, and CollateralLoginHandler stores the session in
 * AppContext slot 1. submitTransfer instead runs JyRequestSender.checkAccount; either success ends
 * in startVerify, and the submit button runs submitTransfer because its second listener replaces
 * the first.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.EntrustRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.viewadapter.LoginAccountOptionsAdapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.android.base.storage.SharedPrefsHelper;
import com.fennovik.common.app.account.LoginCache;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.session.ProtocolSession;
import com.fennovik.common.protocol.trade.TradeLoginMsg;

import custom.android.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Collateral_Transfer_Checkout extends JYBaseActivity implements
		Handler.Callback, AdapterView.OnItemSelectedListener  {

	/**
	 * Account type labels; accountCodes holds the code at the same index, and both are read by
	 * spinner position.
	 */
	protected String[] accountTypes;
	protected String[] accountCodes;

	protected Spinner  accountSpinner;
	protected EditText accountEdit;
	protected EditText passwordEdit;
	protected Spinner  verifySpinner;

	/**
	 * Labels for the verify spinner; verifyModes holds the values at the same index, and
	 * onItemSelected tests those values for "0".
	 */
	protected String[] verifyItems;
	protected String[] verifyModes;
	/**
	 * Set only by onItemSelected, from resource strings. With verification enabled, onViewAttached
	 * compares it with "1" and "0", and any other value stops the login without a message.
	 */
	protected String verifyMode = "";
	protected String verifyCode = "";

	protected View verifyCodePanel;
	protected View altView;
	protected View thirdView;

	/**
	 * Static, so every instance shows and checks the same code, and regenerating it replaces it
	 * for all of them.
	 */
	protected static String randomCode;
	TextView randomCodeView;	
	EditText randomInputEdit;
	EditText codeEdit;
	protected Button  submitButton;

	protected View saveView;
	
	protected CheckBox saveCheck;
	/**
	 * Account type code used by the last submitTransfer.
	 */
	protected String lastCode = "";

	/** The "GO" index handed in. */
	int goIndex;
	
	/**
	 * Seeded with the current time. Each digit is the absolute value of nextInt() modulo 10, so
	 * 123 gives 3 and -47 gives 7; four digits are appended.
	 */
	private static void generateRandomCode() {
		Random r = new Random(System.currentTimeMillis());
		randomCode = "";
		for (int i = 0; i < 4; i++) {
			int n = r.nextInt();
			n = Math.abs(n);
			n = n % 10;
			randomCode += n;
		}
	}

	public Collateral_Transfer_Checkout() {
		generateRandomCode();
		currentIndex = 1259;
	}

	/**
	 * Looks both fields up again and checks the account before the password, so with both empty
	 * only the account message shows. The field that failed is made focusable.
	 */
	private boolean validateInputs() {
		accountEdit = (EditText) findViewById(R.id.fp);
		passwordEdit = (EditText) findViewById(R.id.gA);
		
		if (StringUtils.isEmpty(accountEdit.getText().toString())) {
			accountEdit.setFocusable(true);
			DialogUtils.showMessage(this, ResourceHelper.getString(R.string.af));

			return false;
		} else if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
			passwordEdit.setFocusable(true);
			DialogUtils.showMessage(this, ResourceHelper.getString(R.string.aA));
			return false;
		}
		return true;
	}
	
	/**
	 * Runs fastEntrust when the dialog's button is pressed.
	 */
	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			fastEntrust();
		}
	};

	private void fastEntrust() {
		// Clears the protocol session, then sends the entrust for TradeSession.currentAccount,
		// which CollateralLoginHandler sets. CollateralEntrustHandler dismisses the loading.
		ProtocolSession.reset();
		showLoadingDialog(this);
		EntrustRequestSender.send(new CollateralEntrustHandler(this, this), TradeSession.currentAccount,
				AppConfig.clientType, "1");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cL;
	}

	@Override
	protected final void onViewAttached(View contentView) {
		// doAction becomes true only when the inputs pass and the verification step passes. Every
		// other outcome shows a message or, for an unmatched verifyMode, does nothing.
		boolean doAction = false;
		final boolean usePass = AppConfig.isVerifyEnabled();
		final boolean inputsValid = validateInputs();
		if (inputsValid) {
				// With verification enabled, mode "1" takes the typed code as verifyCode, and mode
				// "0" requires the typed random code to match the displayed one after trimming.
				// Without verification, the random-code check alone applies.
				if (usePass) {
					if (!StringUtils.isEmpty(verifyMode)) {
						if (verifyMode.equals("1")) {
							if (StringUtils.isEmpty(codeEdit.getText().toString())) {
								DialogUtils.showMessage(Collateral_Transfer_Checkout.this,	ResourceHelper.getString(R.string.aO));
							} else {
								verifyCode = codeEdit.getText().toString();
								
								doAction = true;
							}
						} else if (verifyMode.equals("0")) {
							if(randomInputEdit.getText().toString().trim().equals(randomCodeView.getText().toString().trim())) {
								verifyCode = "";
								
								doAction = true;
							} else {
								// A mismatch clears the entry and shows a new code, so each
								// attempt needs the fresh digits.
								randomInputEdit.setText("");
								generateRandomCode();
								randomCodeView.setText(randomCode);
								DialogUtils.showMessage(this, ResourceHelper.getString(R.string.aQ));
							}							
						}
					}
				} else {
					if(randomInputEdit.getText().toString().trim().equals(randomCodeView.getText().toString().trim())) {
						verifyCode = "";
						doAction = true;
					} else {
						randomInputEdit.setText("");
						generateRandomCode();
						randomCodeView.setText(randomCode);
						DialogUtils.showMessage(this, ResourceHelper.getString(R.string.aQ));
					}
				}
		} else if (inputsValid) {
			doAction = true;
		}

		if (doAction) {
			// An unchecked save box clears the saved account. The login uses the code at the
			// account spinner position, the typed credentials and verifyCode, and
			// CollateralLoginHandler handles the reply.
			saveAccountInfo(saveCheck.isChecked());
			showLoadingDialog(this);
			final int accountTypeIndex = accountSpinner.getSelectedItemPosition();
			String accountType = accountCodes[accountTypeIndex];
			final String account = accountEdit.getText().toString();
			final String password = passwordEdit.getText().toString();
			// LoginCache keeps the entered account and password.
			LoginCache.setLoginInfo(account, password);
			
			JyRequestSender.login(accountType,	account, password, "", account,
					verifyCode, "0",
					5, 
				new CollateralLoginHandler(this, this));
			hideKeyboard(randomInputEdit);// 收起键盘
		}
	}

	@Override
	protected final void onPopupReady(CallbackRegistry topbarBinder) {
		// Registers the title popup's item handler; it works only if topbarBinder is an
		// OptionPopup, since the handler casts it to one.
		topbarBinder.register(new CollateralTitleCallback(this, topbarBinder));
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("交易");
		toggleButton.setEnabled(false);
		
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(R.string.N));
		}
	}

	/**
	 * Only false writes anything: it blanks the saved account and sets the save flag to "0".
	 */
	protected final void saveAccountInfo(boolean flag) {
		if (flag) {
			String userId = accountEdit.getText().toString();
		} else {
			SharedPrefsHelper.put("JY_LOGIN_ACCOUNT_PNAME",
					"JY_LOGIN_ACCOUNT_KEY", "");
			SharedPrefsHelper.put("JY_LOGIN_ACCOUNT_PNAME",
					"JY_LOGIN_SAVEACCOUNT_KEY", "0");
		}
	}

	@Override
	protected void loadData() {
		super.loadData();

		// Reads "GO", which FundXJBYYQKActivity and FundXJBYYQSZKActivity write in onPause.
		goIndex = PrefsStore.getInt("GO");

		verifyCodePanel = findViewById(R.id.jY);
		thirdView = findViewById(R.id.lE);
		altView = findViewById(R.id.jG);
		if (altView != null)
			altView.setVisibility(View.GONE);
		
		
		/* 初始化账户类型 */
		accountTypes = ResourceHelper.getStringArray(R.array.H);
		accountCodes = ResourceHelper.getStringArray(R.array.I);
		accountSpinner = (Spinner) findViewById(R.id.oy);
		ArrayAdapter<String> accountTypeAdpater = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, accountTypes);
		accountSpinner.setAdapter(accountTypeAdpater);
		accountTypeAdpater
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setOnItemSelectedListener(this);
		// The dimen resource gives the default account type. A saved type then wins if some entry
		// of accountCodes equals it. The loop bound is accountTypes.length while the loop indexes
		// accountCodes, so the two arrays must be the same length.
		int defaultIndex = ResourceHelper.getDimenInt(R.dimen.aZ);
		accountSpinner.setSelection(defaultIndex,true);
		String accountType = (String) SharedPrefsHelper.get(
				"JY_LOGIN_ACCOUNTTYPE_PNAME",
				"JY_LOGIN_ACCOUNTTYPE_KEY", "-1");
		if (accountType != null && !accountType.equals("-1")) {
			Logger.getInstance().debug("---jyloginactivity---",
					accountType.equals("1") + "");
			int count = accountTypes.length;
			for (int i = 0; i < count; i++) {
				if (accountType.equals(accountCodes[i])) {
					accountSpinner.setSelection(i,true);
					break;
				}
			}
		}

		/* 初始化账号输入框 */
		accountEdit = (EditText) findViewById(R.id.fp);
		randomCodeView = (TextView)findViewById(R.id.sF);
		randomInputEdit = (EditText)findViewById(R.id.hm);
		codeEdit = (EditText)findViewById(R.id.gz);
		submitButton = (Button)findViewById(R.id.cg);
		// The submit button is made visible only when this string resource reads "true".
		if(ResourceHelper.getString(R.string.eq).equals("true")){
			submitButton.setVisibility(View.VISIBLE);
		}
		// This listener is replaced by the one set further down on the same button.
		submitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 onViewAttached(null);
			}

			
		});
		// The verify area is shown only when verification is enabled.
		if (AppConfig.isVerifyEnabled()) {
			findViewById(R.id.mu).setVisibility(View.VISIBLE);
		}

		verifyItems = ResourceHelper.getStringArray(R.array.F);
		verifyModes = ResourceHelper.getStringArray(R.array.G);
		
		verifySpinner = (Spinner)findViewById(R.id.oU);
		ArrayAdapter<String> verifyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, verifyItems);		
		verifySpinner.setAdapter(verifyAdapter);
		verifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		verifySpinner.setOnItemSelectedListener(this);
		
		if (randomCodeView != null) {
			randomCodeView.setText(randomCode);
		}

		/* 初始化密码输入框 */
		passwordEdit = (EditText) findViewById(R.id.gA);
		/* 初始化随机验证码组件 */
		randomCodeView = (TextView) findViewById(R.id.sF);
		randomInputEdit = (EditText) findViewById(R.id.hm);
		codeEdit = (EditText) findViewById(R.id.gz);
		submitButton = (Button) findViewById(R.id.cg);
		if(ResourceHelper.getString(R.string.eq).equals("true")){
			submitButton.setVisibility(View.VISIBLE);
		}
		// Replaces the earlier listener, so a tap runs the account check rather than the login in
		// onViewAttached.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTransfer();
			}
		});
		
		if (randomCodeView != null) {
			randomCodeView.setText(randomCode);
		}
				
		saveView = findViewById(R.id.jH);
		saveCheck = (CheckBox) findViewById(R.id.cV);
		// A missing flag defaults to "1", so the box starts checked; "0" unchecks it.
		String userId = (String) SharedPrefsHelper.get(
				"JY_LOGIN_ACCOUNT_PNAME",
				"JY_LOGIN_SAVEACCOUNT_KEY", "1");
		if (userId.equals("1")) {
			saveCheck.setChecked(true);
		} else {
			saveCheck.setChecked(false);
		}
		// Each toggle writes the flag at once, separately from what saveAccountInfo writes at
		// login.
		saveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SharedPrefsHelper.put("JY_LOGIN_ACCOUNT_PNAME",
							"JY_LOGIN_SAVEACCOUNT_KEY", "1");
				} else {
					SharedPrefsHelper.put("JY_LOGIN_ACCOUNT_PNAME",
							"JY_LOGIN_SAVEACCOUNT_KEY", "0");
				}
			}
		});
		
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected final void refreshData() {
		Logger.getInstance().debug("",	"---------setMoreItems------");

		// The four labels pair by index with the four drawables below.
		String[] more = new String[] { "最近浏览",	"涨跌排行",	"综合排名",	"资讯中心" };
		int[] drawooId = new int[]{	R.drawable.fC, 
									R.drawable.fA, 
									R.drawable.fB,
									R.drawable.fD };

		MenuManager.getInstance().setMoreItems(more, drawooId);
	}

	@Override
	protected final void requireLogin() {
		// do nothing
	}

	private List pendingList = new ArrayList();

	String pendingCode = "";

	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch (msg.what) {
		// what 1 copies the chosen saved account into the field and closes the popup. what 2
		// removes an entry and empties the field, with clearing true only during that setText.
		case 1: {
			int selIndex = b.getInt("selIndex");
			accountEdit.setText((CharSequence) itemList.get(selIndex));
			accountPopup.dismiss();
			break;
		}
		case 2: {
			int delIndex = b.getInt("delIndex");
			itemList.remove(delIndex);
			clearing = true;
			accountEdit.setText("");
			clearing = false;
			accountAdapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	protected void submitTransfer() {
		// The type code, account and password are read before validation; a failed check shows its
		// message and sends nothing.
		final int accountTypeIndex = accountSpinner.getSelectedItemPosition();
		lastCode = accountCodes[accountTypeIndex];
		accountText = accountEdit.getText().toString();
		passwordText = passwordEdit.getText().toString();
		if (validateInputs()) {
				showLoading(this);
				JyRequestSender.checkAccount(lastCode,accountText,passwordText,
						"","0","0",
						new CollateralAccountCheckHandler(this, this));
		}
	}

	protected final void startVerify() {
		// Both success handlers call this to open the screen with index 1249.
		navigate(1249, null, -1, true);
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	
		System.out.println("parentID:"+parent.getId());
		// The selected row view's text is set to black for both spinners.
		TextView tv = (TextView)view;
		tv.setTextColor(Color.BLACK);
		
		int parentId = parent.getId();
		if(accountSpinner.getId() == parentId){
			TextView label = (TextView)findViewById(R.id.rT);
			if(label != null){
				label.setText(String.format("%s：", accountTypes[position]));
			}
		} else if(verifySpinner.getId() == parentId){
			// Mode "0" shows the random-code panel jY and hides lE, and any other mode does the
			// reverse. verifyMode takes a resource string, not the array value.
			if(verifyModes[position].equals("0")){
				verifyMode = ResourceHelper.getString(R.string.er);
				System.out.println("VertifyMode:"+verifyMode);
				findViewById(R.id.jY).setVisibility(View.VISIBLE);
				findViewById(R.id.lE).setVisibility(View.GONE);
			} else {
				verifyMode = ResourceHelper.getString(R.string.dK);
				System.out.println("VertifyMode:"+verifyMode);
				findViewById(R.id.jY).setVisibility(View.GONE);
				findViewById(R.id.lE).setVisibility(View.VISIBLE);
			}
		}
		System.out.println(String.format("position:%s,id:%s",position,id));

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		ActivityRecycler.track(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityRecycler.track(this);
		super.onResume();
		
		// Each resume empties the credentials and the random entry, and shows a fresh code.
		if(passwordEdit != null){
			passwordEdit.setText("");
		}
		if(accountEdit != null){
			accountEdit.setText("");
		}
		
		if(randomInputEdit != null){
			randomInputEdit.setText("");
		}
		if (randomCodeView != null) {
			generateRandomCode();
			randomCodeView.setText(randomCode);
		}		
				
		// Then refreshes the trade session and runs initListeners again, which reads the
		// bottom-bar flag.
		TradeSession.refresh();
		
		initListeners();
		
		clearing = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs at most once; windowFocused stays true from the first focus change
		// on.
		while (windowFocused == false) {
			windowFocused = true;
		}
	}
	/**
	 * 属性
	 */
	private String accountText = "", passwordText = "";
	ArrayList itemList = new ArrayList();
	private PopupWindow accountPopup = null;// 下拉框
	private ListView accountList = null;// 下拉列表
	private LoginAccountOptionsAdapter accountAdapter = null;// 下拉列表数据
	private boolean clearing = false;
	boolean windowFocused = false;

	@Override
	protected final void initListeners() {
		// The flag disables the bottom bar for this entry only, because it is reset to false
		// straight after.
		if (PrefsStore.getBoolean("JY_FROM_HOME_TO_GHZH")) {
			setBottomEnabled(false);
		} else {
			setBottomEnabled(true);
		}
		PrefsStore.putBoolean("JY_FROM_HOME_TO_GHZH", false);
		super.initListeners();
	}


	/** The ordinary account's login answered: it fills the first slot and the collateral transfer opens. */
	static final class CollateralLoginHandler extends RequestCallback<Collateral_Transfer_Checkout> {
		CollateralLoginHandler(Activity activity, Collateral_Transfer_Checkout owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			TradeLoginMsg reply = (TradeLoginMsg) ptl;
			AppContext.Account ordinary = AppContext.slot(1);
			// The account type is read from the spinner when the reply arrives.
			ordinary.accountType = owner.accountCodes[owner.accountSpinner.getSelectedItemPosition()];
			ordinary.sessionId = reply.sessionId;
			ordinary.branchCode = reply.branch;
			ordinary.userCode = reply.account;
			ordinary.marketCodes = reply.marketCodes;
			ordinary.holderCodes = reply.holderCodes;
			ordinary.loggedIn = true;
			// fastEntrust later sends its entrust for this account.
			TradeSession.currentAccount = reply.account;
			owner.startVerify();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The credit account's check answered: the collateral transfer opens. */
	static final class CollateralAccountCheckHandler extends RequestCallback<Collateral_Transfer_Checkout> {
		CollateralAccountCheckHandler(Activity activity, Collateral_Transfer_Checkout owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				owner.startVerify();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The quick entrust's check: only a refusal is told. */
	static final class CollateralEntrustHandler extends RequestCallback<Collateral_Transfer_Checkout> {
		CollateralEntrustHandler(Activity activity, Collateral_Transfer_Checkout owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The result of refused is ignored; a success does nothing further.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A chosen popup option opens the screen of its index. */
	static final class CollateralTitleCallback implements AdapterView.OnItemClickListener {
		private final Collateral_Transfer_Checkout activity;
		private final CallbackRegistry registry;

		CollateralTitleCallback(Collateral_Transfer_Checkout activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the popup's targets, which give the screen index to open.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
