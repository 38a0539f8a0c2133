package com.fennovik.android.phone.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.login.LoginRequester;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.prefs.PreferenceStore;
import com.fennovik.common.android.base.session.SessionManager;
import com.fennovik.common.net.Priority;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.register.AuthRegisterParams;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.request.ProtocolRequest;
import com.fennovik.tools.lang.NumberUtil;
import com.fennovik.base.util.StringUtil;

import custom.android.widget.Toaster;

public class MobileLoginActivity extends RegAndLoginActivity  implements View.OnClickListener  {
	String password = "";

	EditText accountEdit;
	EditText passwordEdit;

	CheckBox autoLoginCheck;
	CheckBox rememberCheck;
	Button loginButton,authButton;
	TextView noticeText;
	
	String accountText;

	public MobileLoginActivity(){
		activityId=5010;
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
		navigate(40,null,-1,false);
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		((TextView)findViewById(R.id.rC)).setText("用户登录");
		if(titleRightButton2!=null){			
			titleRightButton2.setText("站点设置");
			titleRightButton2.setOnClickListener(new SiteConfigClickListener(this));
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		noticeText=(TextView)findViewById(R.id.sA);
		if(noticeText!=null){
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
		accountText=accountEdit.getText().toString().trim();
		if(loginButton!=null&&id==loginButton.getId()){
			password = passwordEdit.getText().toString().trim();
			if(StringUtil.isEmpty(accountText)){
				Toaster.show(this, ResUtil.getString(R.string.u));
			}else if(accountText.length()!=11||!NumberUtil.isNumeric(accountText)){
				Toaster.show(this, ResUtil.getString(R.string.cS));
			}else if(StringUtil.isEmpty(password)){
				Toaster.show(this, ResUtil.getString(R.string.cR));
			}else{
				String biztype = "1";
				String account = accountText;
				String pwd = password;
				String tel = account;
				SessionManager.getInstance().getSession().isLoggedIn();
				PreferenceStore.put("user_data", "key_name", account);
				long uid = (Long) PreferenceStore.get("user_data", "key_uid", 0L);
				showLoading(this);
				LoginRequester.request(AppConfig.serverAddress, biztype, account, pwd, biztype,tel, uid, new MobileLoginListener(this,this),getInterfaceVersion("ver_auth_login"));
			}
		}else if(authButton!=null&&id==authButton.getId()){
			if(StringUtil.isEmpty(accountText)){
				Toaster.show(this, ResUtil.getString(R.string.u));
			}else if(accountText.length()!=11||!NumberUtil.isNumeric(accountText)){
				Toaster.show(this, ResUtil.getString(R.string.cS));
			}else{
				String account=accountText;
				showLoading(this);
				MobileAuthListener listener=new MobileAuthListener(this,this);
				Priority priority=Priority.high;
				AuthRegisterParams params=new AuthRegisterParams("rz_regauth");
				params.mobile=account;
				RequestOptions options=RequestOptions.create(1);
				ProtocolRequest request=new ProtocolRequest("rz_regauth",priority,params,options,listener);
				RequestManager.getInstance().send(request);					
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		String name = (String)PreferenceStore.get("user_data", "key_name", "1");
		if (name != null && !name.equals("1")) {
			accountEdit.setText(name);
		}
		String pwd = (String)PreferenceStore.get("user_data", "key_pwd", "1");
		if (pwd != null && !pwd.equals("1")) {
			passwordEdit.setText(pwd);
		}
		String value=(String)PreferenceStore.get("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "1");
		if(value!=null&&!value.equals("1")){
			if(value.equals("0")){
				autoLoginCheck.setChecked(true);
			}else{
				autoLoginCheck.setChecked(false);
			}
		}
		
    	if(!value.equals("1")&&!value.equals("-1")){
    		passwordEdit.setText(pwd);
    	}
	}
}
