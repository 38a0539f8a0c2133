/*
 * Registration screen. The register button copies a non-empty account and password into the cached
 * fields and sends a UserRegisterMsg tagged "rz_dlyhzc" through RequestDispatcher, with phone and
 * email null. The WrapperCallback dismisses the loading dialog and finishes the screen once the
 * server accepts the request. initView is overridden empty and does not call super, so loadData
 * finds the buttons in the screen's own layout.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import com.fennovik.android.phone.R;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.msg.UserRegisterMsg;
import com.fennovik.common.net.http.HttpRequest;

/** 用户注册 */
public class UserRegistActivity extends UserBaseActivity{
	
	private Button backButton;
	EditText accountEdit; //用户名
	EditText passwordEdit; //密码
	
	private Button registButton; //注册
	
	String cachedAccount; //缓存用户名
	String cachedPassword; //缓存密码
	
	//点击事件
	private OnClickListener clickListener= new OnClickListener(){
		
		public void onClick(View v){
			int id=v.getId(); 
			switch(id){
			case R.id.aJ: //注册
				//判断用户名
				if((accountEdit != null) && (accountEdit.getText() != null)
						&& (accountEdit.length() > 0)){
					cachedAccount= accountEdit.getText().toString();
				}else{
					break;
				}
				//判断密码
				if((passwordEdit != null) && (passwordEdit.getText() != null)
						&& (passwordEdit.length() > 0)){
					cachedPassword= passwordEdit.getText().toString();
				}else{
					break;
				}
				//提交服务器注册
				requestRegister(cachedAccount, cachedPassword);
				break;
				
			case R.id.bS:
				//退出处理
				finish();
				break;
			}
		}
	};
	
	public UserRegistActivity(){
		currentIndex = 5009;
	}
	
	// 发送注册请求
	private void requestRegister(String account, String password){
		showLoading(this);
		WrapperCallback callback= new WrapperCallback(this){
			@Override
			public void execute(){
				dismissLoading();
				finish();
			}
			@Override
			public void cancel(){
				dismissLoading();
			}
		};
		// The same string names both the message and the request; RequestMode.normal and
		// RequestOptions.create(1) go to the HttpRequest unchanged.
		RequestMode normal= RequestMode.normal;
		UserRegisterMsg msg= new UserRegisterMsg("rz_dlyhzc");
		msg.userName= account;
		msg.password= password;
		msg.phone= null;
		msg.email= null;
		RequestOptions config= RequestOptions.create(1);
		HttpRequest request= new HttpRequest("rz_dlyhzc", normal, msg, config, callback);
		RequestDispatcher.getInstance().send(request);
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.fb;
	}
	
	@Override
	protected final void initView(){
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		// R.id.bS is the id that the click switch treats as exit.
		backButton= (Button)findViewById(R.id.bS);
		accountEdit= (EditText)findViewById(R.id.dn);
		passwordEdit= (EditText)findViewById(R.id.do__2);
		registButton= (Button)findViewById(R.id.aJ);
		
		accountEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus){
			}
		});
		registButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}
}
