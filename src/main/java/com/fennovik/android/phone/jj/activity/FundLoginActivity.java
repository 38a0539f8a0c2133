/*
 * Trade login screen. The user picks an account type, enters an account and password, and retypes
 * a four-digit code shown on screen. onConfirm checks these, remembers the account in shared
 * preferences and sends the login. FundLoginCallback fills session slot 1 from the reply and calls
 * requestInit, which asks for the client's system messages; FundLoginInitCallback then calls
 * navigateAfterLogin, which opens the screen chosen by the "GO" value read in loadData. A refused
 * login shows a new code, and each resume clears the inputs, makes a new code and refills the last
 * account used.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeState;
import com.fennovik.android.phone.ViewStateManager;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.lcjj.activity.FundLCHomeActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.LoginRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeLoginMsg;
import com.fennovik.commons.lang.StringUtils;

import custom.android.util.Toasts;

import java.util.Random;

/**
 * 用户登陆
 */
public class FundLoginActivity extends FundBaseActivity
   implements AdapterView.OnItemSelectedListener {

    /**
     * These are defaults that loadData replaces from resources. Names and codes must stay
     * index-aligned, because the spinner shows a name and onConfirm sends the code at the same
     * position.
     */
    private String[] accountTypeNames = { "资金账户",  "客户号" };
	private String[] accountTypeCodes = { "Z",          "C" };
	private Spinner  accountTypeSpinner;
	private EditText accountInput;
	private EditText passwordInput;

	private View divider;


	/**
	 * Static, so one code is shared by every instance of this screen; generateCaptcha writes it
	 * and the screen copies it into captchaText.
	 */
	private static String randomCode;

	TextView captchaText;

	EditText captchaInput;

	private static void generateCaptcha() {
		int random;
		final Random rand = new Random(System.currentTimeMillis());
		randomCode = "";
		// Builds four digits, each the absolute value of a random int modulo 10; for example,
		// draws of 1234567 and -89 add "7" and then "9".
		for(int i = 0; i < 4; i++) {
			random = rand.nextInt();
			randomCode += Math.abs(random) % 10;
		}
	}
	
	{
		// The instance initialiser runs at construction, so a code exists before loadData shows
		// it.
		generateCaptcha();
		generateCaptcha();
		currentIndex = 2028;
	}

	final void requestInit() {
		DialogState.reset();
		showWaiting(this);
		JyRequestSender.send(new FundLoginInitCallback(this, this), TradeState.userInfo,
				AppConfig.loginParam, "1");
	}

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cL;
    }

	@Override
	protected final void onConfirm(View view) {
		// The views are looked up again on each confirm, so the fields read below come from the
		// current layout.
		accountInput  = (EditText) findViewById(R.id.fp);
		passwordInput = (EditText) findViewById(R.id.gA);
		boolean valid;
		// The checks run in order and stop at the first failure: empty account, empty password,
		// then the typed code against the shown code with both trimmed. A wrong code clears the
		// input and shows a new code.
		if(StringUtils.isEmpty(accountInput.getText().toString())) {
			accountInput.setFocusable(true);
			Toasts.show(this, ResUtil.getString(R.string.af));
			valid = false;
		} else if(StringUtils.isEmpty(passwordInput.getText().toString())) {
			passwordInput.setFocusable(true);
			Toasts.show(this, ResUtil.getString(R.string.aA));
			valid = false;
		} else if(!captchaInput.getText().toString().trim().equals(captchaText.getText().toString().trim())) {
			captchaInput.setText("");
			generateCaptcha();
			captchaText.setText(randomCode);
			Toasts.show(this, ResUtil.getString(R.string.aQ));
			valid = false;
		} else {
			valid = true;
		}
		if(valid) {
			// The account is saved under the same pair of keys that onResume reads back to refill
			// the field.
			SharedPrefs.put("JY_LOGIN_ACCOUNT_PNAME", "JY_LOGIN_ACCOUNT_KEY",
					accountInput.getText().toString());
			showWaiting(this);
			// The spinner position indexes the code array, for example position 1 gives "C" with
			// the defaults.
			final String accountType = accountTypeCodes[accountTypeSpinner.getSelectedItemPosition()];
			final String account     = accountInput.getText().toString();
			final String password    = passwordInput.getText().toString();
			// The account and password are put into AppContext before the login request is sent.
			AppContext.setLogin(account, password);
			LoginRequestSender.send(accountType, account, password, "", account, null, "0", 1,
					new FundLoginCallback(this, this));
			hideKeyboard(captchaInput);
		}
	}
	
	@Override
	protected final void requireLogin() {
		//在这里不判断登录状态
	}

    @Override
	protected final void initView() {
		super.initView();
		titleText.setText("交易");
		if(secondButton != null) {
			secondButton.setText(ResUtil.getString(R.string.N));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The "GO" value is read once here; navigateAfterLogin later uses it to pick the
		// destination.
		pendingFlags = Globals.prefsStore.getInt("GO");

		accountTypeNames = ResUtil.getStringArray(R.array.H);
		accountTypeCodes = ResUtil.getStringArray(R.array.I);

		accountTypeSpinner = (Spinner) findViewById(R.id.oy);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountTypeNames);
		accountTypeSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setOnItemSelectedListener(this);
		// Preselects the second account type.
		accountTypeSpinner.setSelection(1, true);

		accountInput  = (EditText) findViewById(R.id.fp);
		passwordInput = (EditText) findViewById(R.id.gA);
		captchaText   = (TextView) findViewById(R.id.sF);
		captchaInput  = (EditText) findViewById(R.id.hm);
        // A layout without the code view skips showing the code.
        if(captchaText!=null)
		    captchaText.setText(randomCode);
        divider = findViewById(R.id.jH);
	}

	
	@Override
	public final void onBackKey() {
		// Without a login, back goes to screen 10; otherwise the base class handles it.
		if(!AppContext.isLoggedIn()) {
			navigate(10, null, -1, true);
		} else {
			super.onBackKey();
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		System.out.println("parentID:" + parent.getId());
		{
			// The selected view is cast to TextView, which is the view the simple_spinner_item
			// layout provides.
			final TextView tv = (TextView) view;
			tv.setTextColor(Color.BLACK); //设置颜色
		}

		final int parentId = parent.getId();
		// Only the account-type spinner updates the label; for example, position 0 with the
		// default names sets it to "资金账户：".
		if(accountTypeSpinner.getId() == parentId) {
			//取出NAME.
			final TextView labelText = (TextView) findViewById(R.id.rT);
			if(labelText != null) {
				labelText.setText(String.format("%s：", accountTypeNames[pos]));
			}
		}

		System.out.println(String.format("position:%s,id:%s", pos, id));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(passwordInput != null) passwordInput.setText("");
		if(accountInput  != null) accountInput.setText("");
		if(captchaInput  != null) captchaInput.setText("");
        if(captchaText   != null) {
                generateCaptcha();
                captchaText.setText(randomCode);
		}
		// The default "1" means no account has been saved; any other stored value goes back into
		// the account field.
		final String lastName = (String) SharedPrefs.get("JY_LOGIN_ACCOUNT_PNAME", "JY_LOGIN_ACCOUNT_KEY", "1");
		if(lastName != null && !lastName.equals("1")) {
			accountInput.setText(lastName);
		}
	}

	protected final void navigateAfterLogin() {
		AdviserUtil.onUserAction();
		// pendingFlags picks the destination. Every branch except the last resets "GO" to -1, so
		// the choice applies once. 2000 and 5302 launch their home activities without dismissing
		// here, while 1002 and the fallback to 1000 dismiss first. The adviser reset and the
		// view-state refresh after the branches run on every path.
		if(pendingFlags == 1002) {
			dismissLoading();
			Globals.prefsStore.putInt("GO", -1);
			navigate(1002, Globals.prefsStore, -1, true);
		} else if(pendingFlags == 2000) { // 基金主页
			Globals.prefsStore.putInt("GO", -1);
			KActivityMgr.launch(getDelegate(), FundHomeActivity.class);
		} else if(pendingFlags == 5302) { // 理财基金主页
			Globals.prefsStore.putInt("GO", -1);
			KActivityMgr.launch(getDelegate(), FundLCHomeActivity.class);
		} else {
			dismissLoading();
			navigate(1000, Globals.prefsStore, -1, true);
		}
	    
        AdviserUtil.reset();
		AdviserUtil.onUserAction();
		ViewStateManager.getInstance().refresh();
	}

	/** The login answered: the session fills the ordinary slot, then the system's messages are asked for. */
	static final class FundLoginCallback extends RequestCallback<FundLoginActivity> {
		FundLoginCallback(Activity activity, FundLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				// After a refused login the old code is replaced, so the user must type a new one.
				generateCaptcha();
				owner.captchaText.setText(randomCode);
				return;
			}
			TradeLoginMsg reply = (TradeLoginMsg) ptl;
			// Slot 1 is the same slot that getAccount(1) and getPassword(1) read on the fund
			// screens.
			AppContext.Account account = AppContext.slot(1);
			account.sessionId = reply.sessionId;
			account.branchCode = reply.branch;
			account.userCode = reply.account;
			account.marketCodes = reply.marketCodes;
			account.holderCodes = reply.holderCodes;
			account.loggedIn = true;
			AppContext.customerName = reply.customerName;
			// The system-messages request follows only an accepted login.
			owner.requestInit();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The system's messages for this client answered: the screen the login was asked for opens. */
	static final class FundLoginInitCallback extends RequestCallback<FundLoginActivity> {
		FundLoginInitCallback(Activity activity, FundLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Navigation happens here, after the messages request finishes, whatever its reply
			// held.
			owner.dismissLoading();
			owner.navigateAfterLogin();
		}
	}
}
