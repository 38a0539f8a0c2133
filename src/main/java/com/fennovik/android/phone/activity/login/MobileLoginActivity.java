/*
 * A phone-number login screen that can also ask the server for a password by SMS. onClick
 * validates an 11-digit number and then sends either a login through LoginRequester or an
 * rz_regauth request; each shows a loading indicator that the listener's onShowStatus closes. On
 * login success, MobileLoginListener writes the uid, the password and two flag strings to
 * PreferenceStore. onResume reads the same keys back to refill the fields and check boxes. The two
 * check box listeners keep auto-login and remember-password consistent with each other.
 */
package com.fennovik.android.phone.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.CompoundButton;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.login.LoginRequester;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.data.ServerConfig;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.android.base.store.PreferenceStore;
import com.fennovik.common.android.base.session.SessionManager;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.register.AuthRegisterParams;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.base.util.StringUtil;

import custom.android.widget.ToastUtil;

public class MobileLoginActivity extends RegAndLoginActivity  implements View.OnClickListener  {
	/**
	 * Trimmed password from the last valid login tap; the reply listener stores it when
	 * remembering is on.
	 */
	String password = "";

	EditText accountEdit;
	EditText passwordEdit;

	CheckBox autoLoginCheck;
	CheckBox rememberCheck;
	Button loginButton,authButton;
	TextView noticeText;
	
	/**
	 * Trimmed account text, read at the start of every click and kept so the reply listener can
	 * save it as the user name.
	 */
	String accountText;

	public MobileLoginActivity(){
		currentIndex=5010;
		// This is set after the base constructor has run, so it overrides whatever
		// first_activity_key value the base read from the bundle.
		firstActivity=true;
		hideHeader();
		setBottomEnabled(false);
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.eZ;
	}
	
	@Override
	protected final void onViewAttached(View view) {
		super.onViewAttached(view);
		// Navigates to target 40 once the view is attached; the site settings title button opens
		// the same target.
		navigate(40,null,-1,false);
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		((TextView)findViewById(R.id.rC)).setText("用户登录");
		if(rightButton!=null){			
			rightButton.setText("站点设置");
			// Replaces the TitleRightClickListener that the base title bar put on this button.
			rightButton.setOnClickListener(new SiteConfigClickListener(this));
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		noticeText=(TextView)findViewById(R.id.sA);
		if(noticeText!=null){
			// With no register notice the built-in string is shown; otherwise each "|" becomes a
			// blank line, so "A|B" shows A, an empty line, then B.
			if(StringUtil.isEmpty(DialogState.registerNotice)){
				noticeText.setText(ResUtil.getString(R.string.ey));
			}else{
				noticeText.setText(DialogState.registerNotice.replace("|","\n\n"));
			}
		}
				
		accountEdit = (EditText)findViewById(R.id.hl);
		passwordEdit = (EditText)findViewById(R.id.gA);
		
		autoLoginCheck = (CheckBox)findViewById(R.id.nZ);
		autoLoginCheck.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		// Checking this box fires AutoLoginCheckListener while rememberCheck is still unassigned,
		// which is why that listener tests it for null. Remember therefore starts unchecked, but
		// the reply handler treats auto-login as implying remember.
		autoLoginCheck.setChecked(true);
		rememberCheck = (CheckBox)findViewById(R.id.nY);
		rememberCheck.setOnCheckedChangeListener(new RememberCheckListener(this));
		loginButton = (Button)findViewById(R.id.aJ);
        loginButton.setOnClickListener(this);
        
        authButton=(Button)findViewById(R.id.bk);
        if(authButton!=null){
        	authButton.setOnClickListener(this);
        }
	}

	@Override
	public final void exitActivity(){
		ActivityNavigator.exitApp(this);
	}
	
	@Override
	public void onClick(View view){
		int id = view.getId();
		// Read before branching so that both buttons validate the same trimmed text.
		accountText=accountEdit.getText().toString().trim();
		if(loginButton!=null&&id==loginButton.getId()){
			password = passwordEdit.getText().toString().trim();
			if(StringUtil.isEmpty(accountText)){
				ToastUtil.show(this, ResUtil.getString(R.string.u));
			}else if(accountText.length()!=11||!NumberUtils.isDigits(accountText)){
				ToastUtil.show(this, ResUtil.getString(R.string.cS));
			}else if(StringUtil.isEmpty(password)){
				ToastUtil.show(this, ResUtil.getString(R.string.cR));
			}else{
				String biztype = "1";
				String account = accountText;
				String pwd = password;
				String tel = account;
				SessionManager.getInstance().getSession().isLoggedIn();
				// The account name is saved before the request goes out, so onResume shows it
				// again even if the login fails.
				PreferenceStore.put("user_data", "key_name", account);
				// This is the uid stored by an earlier successful login, or 0 when none has been
				// stored.
				long uid = (Long) PreferenceStore.get("user_data", "key_uid", 0L);
				showLoading(this);
				// biztype is passed twice, and the account doubles as the telephone number.
				LoginRequester.request(AppConfig.serverAddress, biztype, account, pwd, biztype,tel, uid, new MobileLoginListener(this,this),getInterfaceVersion("ver_auth_login"));
			}
		}else if(authButton!=null&&id==authButton.getId()){
			if(StringUtil.isEmpty(accountText)){
				ToastUtil.show(this, ResUtil.getString(R.string.u));
			}else if(accountText.length()!=11||!NumberUtils.isDigits(accountText)){
				ToastUtil.show(this, ResUtil.getString(R.string.cS));
			}else{
				String account=accountText;
				showLoading(this);
				MobileAuthListener listener=new MobileAuthListener(this,this);
				RequestMode priority=RequestMode.high;
				AuthRegisterParams params=new AuthRegisterParams("rz_regauth");
				params.mobile=account;
				RequestOptions options=RequestOptions.create(1);
				// Only the mobile number goes into the rz_regauth request; MobileAuthListener
				// shows either the reply's message or its error text.
				HttpRequest request=new HttpRequest("rz_regauth",priority,params,options,listener);
				RequestDispatcher.getInstance().send(request);					
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// "1" is the default that means nothing is stored, so only a saved name or password is
		// written into the fields.
		String name = (String)PreferenceStore.get("user_data", "key_name", "1");
		if (name != null && !name.equals("1")) {
			accountEdit.setText(name);
		}
		String pwd = (String)PreferenceStore.get("user_data", "key_pwd", "1");
		if (pwd != null && !pwd.equals("1")) {
			passwordEdit.setText(pwd);
		}
		String value=(String)PreferenceStore.get("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "1");
		// Flag "0" checks auto-login, which in turn checks remember; "2" leaves auto-login off and
		// remember on; "-1" turns both off. These are the values MobileLoginListener writes.
		if(value!=null&&!value.equals("1")){
			if(value.equals("0")){
				autoLoginCheck.setChecked(true);
			}else{
				autoLoginCheck.setChecked(false);
				rememberCheck.setChecked(value.equals("2"));
			}
		}
		
    	// The password field is refilled only for flags "0" and "2"; for "-1" the listener stored
    	// an empty password.
    	if(!value.equals("1")&&!value.equals("-1")){
    		passwordEdit.setText(pwd);
    	}
	}

	/** 站点设置: the site selection. */
	static final class SiteConfigClickListener implements View.OnClickListener {
		private final MobileLoginActivity activity;

		SiteConfigClickListener(MobileLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(40, null, -1, false);
		}
	}

	/** Auto-login keeps the password too. */
	static final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final MobileLoginActivity activity;

		AutoLoginCheckListener(MobileLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// Only checking has an effect here, and RememberCheckListener acts only on unchecking,
			// so the two listeners cannot trigger each other in a loop.
			if (checked && activity.rememberCheck != null)
				activity.rememberCheck.setChecked(true);
		}
	}

	/** Without the password kept there is no auto-login. */
	static final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final MobileLoginActivity activity;

		RememberCheckListener(MobileLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			if (!checked)
				activity.autoLoginCheck.setChecked(false);
		}
	}

	/** The login reply: keeps the user and the chosen remember/auto-login flags, then opens the main tab host. */
	static final class MobileLoginListener extends RequestCallback<MobileLoginActivity> {
		MobileLoginListener(MobileLoginActivity activity, MobileLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			boolean auto = owner.autoLoginCheck.isChecked();
			// Auto-login counts as remembering even if rememberCheck was left unchecked.
			boolean remember = auto || owner.rememberCheck.isChecked();
			// The userId from the reply, read as ServerConfig, becomes the uid sent with the next
			// login.
			PreferenceStore.put("user_data", "key_uid", Long.valueOf(((ServerConfig) ptl).userId));
			PreferenceStore.put("user_data", "key_pwd", remember ? owner.password : "");
			// Flag values: auto gives "0", remember alone gives "2", and neither gives "-1";
			// onResume maps these back onto the boxes. With remember off, the stored password is
			// replaced by an empty one.
			PreferenceStore.put("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", auto ? "0" : remember ? "2" : "-1");
			PreferenceStore.put("USER_LOGIN_AUTOLOGFLAG_VEL", "USER_LOGIN_AUTOLOGFLAG_KEY", auto ? "0" : "-1");
			UserManager.setUserName(owner.accountText);
			SessionManager.getInstance().getSession().put("userName", owner.accountText);
			owner.navigate(10, null, -1, true);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** 获取密码: the portal sends the phone its login password by SMS. */
	static final class MobileAuthListener extends RequestCallback<MobileLoginActivity> {
		MobileAuthListener(MobileLoginActivity activity, MobileLoginActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On error the server's message is shown, otherwise the reply's own message; there is
			// no navigation in either case.
			ToastUtil.show(owner, ptl.serverErrCode != 0 ? ptl.serverMsg : ((AuthRegisterParams) ptl).message);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
