/*
 * Login screen guarded by a pick-from-list check code. Six random four-digit codes are generated
 * and the fourth is displayed. The user must pick a matching code from a dialog before the trimmed
 * account and password are sent through UserRequestSender.login. A wrong pick clears the choice
 * and regenerates the codes, and a successful login finishes the screen through WrapperCallback.
 * Pressing the tab text view highlights it, and releasing it navigates to 5009, the currentIndex
 * that UserRegistActivity sets.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.UserRequestSender;

import java.util.Random;

/** 用户登录 */
public class UserLoginActivity extends UserBaseActivity
                                implements OnTouchListener{
	EditText accountEdit; //用户名
	Button verifyCodeInput; //输入的验证码
	Button verifyCodeView; //显示的验证码
	EditText passwordEdit; //密码
	Button loginButton; //登录按钮
	
	private TextView tabTextView;
	
	CheckBox rememberCheckBox;
	
	//点击事件
	private OnClickListener clickListener= new OnClickListener(){
		public void onClick(View v){
			int vId = v.getId();
			switch(vId){
			case R.id.bv: //验证码下拉列表
				showVerifyCodeDialog();
				break;
			case R.id.aJ: //登录
				if(checkVerifyCode()){
					requestLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
				}
				break;
			}
		}
	};
	
	/**
	 * 生成6个验证码数组 
	 */
	String[] verifyCodes= {"", "", "", "", "", ""};
	final void generateVerifyCodes(){
		Random rand= new Random();
		for(int i= 0; i < verifyCodes.length; i ++){
			// nextInt(8999) yields 0 to 8998, so codes run from 1000 to 9998. Duplicates among the
			// six are not prevented, and checkVerifyCode compares only the text.
			int code= 1000 + rand.nextInt(8999);
			verifyCodes[i] = code + "";
		}
	}
	
	public UserLoginActivity(){
		currentIndex = 5008;
		
	}
	
	// 发送登录请求
	private void requestLogin(String account, String password){
		// Both execute and cancel dismiss the loading dialog; only execute finishes the screen.
		showLoading(this);
		UserRequestSender.login(this, new WrapperCallback(this){
			@Override
			public void execute(){
				dismissLoading();
				finish();
			}
			@Override
			public void cancel(){
				dismissLoading();
			}
		}, 0L, account, password, 8);
	}
	
	// 校验选择的验证码与显示的验证码是否一致，不一致则重新生成验证码
	private boolean checkVerifyCode(){
		boolean matched;
		// Compares the picked text with the shown text after trimming. For example, picking 4321
		// while 5678 is shown clears the pick, fills the array with new codes, shows the new
		// fourth code and opens a notice dialog.
		if(!verifyCodeInput.getText().toString().trim().equals(verifyCodeView.getText().toString().trim())){
			verifyCodeInput.setText("");
			generateVerifyCodes();
			verifyCodeView.setText(verifyCodes[3]);
			DialogUtil.show(this, "提示", "验证码错误,请重新选择验证码", "确定", null, null, null);
			matched = false;
		}else{
			matched = true;
		}
		return matched;
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.fa;
	}
	@Override
	protected final void initView(){
		super.initView();
		// Relies on super.initView having inflated contentView with a title view under R.id.rC.
		TextView titleTextView = (TextView)contentView.findViewById(R.id.rC);
		titleTextView.setText("用户登录");
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		accountEdit= (EditText)findViewById(R.id.dn);
		verifyCodeInput= (Button)findViewById(R.id.bv);
		verifyCodeView= (Button)findViewById(R.id.bu);
		passwordEdit= (EditText)findViewById(R.id.do__2);
		loginButton= (Button)findViewById(R.id.aJ);
		
		tabTextView = (TextView)findViewById(R.id.rH);
		tabTextView.setOnTouchListener(this);
		
		// The codes must exist before the dialog can list them; verifyCodes[3] is the code the
		// user has to find.
		generateVerifyCodes();
		verifyCodeView.setText(verifyCodes[3]);
		
		rememberCheckBox = (CheckBox)findViewById(R.id.cS);
		
		verifyCodeInput.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		
		// Both watchers have empty bodies, so typing triggers no checks.
		accountEdit.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){
			}
			public void beforeTextChanged(CharSequence s,
					int start,
					int count,
					int after){
			}
			public void onTextChanged(CharSequence s,
					int start,
					int before,
					int count
					){
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){
			
			}
			public void beforeTextChanged(CharSequence s,
					int start,
					int count,
					int after){
			}
			public void onTextChanged(CharSequence s,
					int start,
					int before,
					int count
					){
			}
		});
	}
	
	
	/** 显示验证码选择列表  */
	public final void showVerifyCodeDialog(){
		// The dialog is built on every call, so it always lists the current array, including codes
		// regenerated after a wrong pick. Item index which maps directly to verifyCodes[which].
		AlertDialog dialog= new AlertDialog.Builder(UserLoginActivity.this).setItems(verifyCodes,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					verifyCodeInput.setText(verifyCodes[which]);
				}}).create();
		
		WindowManager.LayoutParams params= dialog.getWindow().getAttributes();
		Display display= getWindowManager().getDefaultDisplay();
		// The window is half the display in each dimension, offset 300 px from its gravity
		// position and drawn at 0.7 alpha. For example, on a 1080x1920 display it is 540x960.
		params.height= (int)(display.getHeight() * 0.5);
		params.width= (int)(display.getWidth() * 0.5);
		params.x= 300;
		params.y= 300;
		params.alpha= 0.7f;
		params.verticalMargin= 0f;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true consumes every event, including moves, so the view reports no clicks of
		// its own.
		switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	if(view.getId() == R.id.rH){
        		tabTextView.setBackgroundColor(Color.BLUE);
                tabTextView.setTextColor(Color.WHITE);
        	}
            break;
        }
        case MotionEvent.ACTION_UP: {
        	if(view.getId() == R.id.rH){
        		tabTextView.setBackgroundColor(Color.TRANSPARENT);
                tabTextView.setTextColor(Color.BLUE);
        		// Navigation happens on release, not on press, after the colours are restored.
        		navigate(5009, null, -1, false);
        	}
            break;
        }
        default:
            break;
		}
		return true;
	}
}
