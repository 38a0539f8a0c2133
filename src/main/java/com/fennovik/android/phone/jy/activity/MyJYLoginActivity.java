/*
 * Extends the trade login so the dynamic code comes from an external phone-token app.
 * onDataChanged checks that the app is installed, builds a signed getOTP request and starts it for
 * a result. onActivityResult checks the reply and, when its signature verifies, writes the OTP
 * into smsCodeEdit. Choosing dynamic verification in the spinner, or pressing login, triggers the
 * request, after the account and password text has been saved. The first onResume after any result
 * restores that text. requestLogin here only fetches a code and does not call the base login
 * request.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.utils.OtpUtils;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.TipHelper;

public class MyJYLoginActivity extends JYLoginActivity {

	
	TextView focusView;
	Button otpButton;
	/**
	 * Account and password text captured just before the external app opens, and restored when
	 * this screen resumes.
	 */
	String savedAccountInput, savedPasswordInput;
	
	  // 是否刚从手机密令应用的otp窗口返回
	boolean returningFromOtp = false;
   //手机密令应用提供的签名key
	String signKey = "YOUR_SIGN_KEY";
	
	/** 加载界面数据 */
	@Override
	protected final void loadData() {
		super.loadData();
		
		focusView = (TextView)findViewById(R.id.rV);
		// Focus is moved to focusView before the other app opens.
		otpButton = (Button) findViewById(R.id.aL);
		
	}

	@Override
	public final void onDataChanged() {// 调用手机密令应用获取otp

		// When the app is missing, a tip is shown and the method returns before any loading
		// indicator or launch.
		if (!OtpUtils.isOtpAppInstalled(this)) {// 不可用时 提示用户去安装
			TipHelper.showTip(this, "请先安装支持调用接口的手机密令");
			return;
		}
		
		passwordEdit.clearFocus();
		focusView.requestFocus();
		
		String SPID = "YOUR_SPID";
		// The SPID and this type are signed with signKey; the reply's signature is verified with
		// the same key.
		String type = "getOTP";

		// 获取otp的签名参数
		String sign_otp = OtpUtils.sign(
				SPID, signKey, type);
		
		Intent intent = new Intent();
	    intent.setAction("otp.yb.PublicAPIActivity");// action与接收进程中Intent-filter中设置的对应
	    intent.addCategory("android.intent.category.DEFAULT");
	    // The explicit component means only this one activity is started, even if others match the
	    // action.
	    intent.setComponent(new ComponentName("yibao.baoling",
	            "otp.yb.PublicAPIActivity"));
	    Bundle bundle = new Bundle();
	    
	    // Cleared at the start of onActivityResult, for every result code.
	    showLoading(this);
	    
		bundle.putString("type", type);	// 接入类型
		bundle.putString("SPID", SPID);
		bundle.putString("sign", sign_otp);// 签名信息  
		intent.putExtras(bundle);	    
		// Request code 1 is sent, and the result handler does not compare it.
		startActivityForResult(intent, 1);	
	}
	
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	System.out.println("requestCode--->"+requestCode);
	    	
	    	dismissLoading();
	    	// Set for every result, including cancel, so the next onResume restores the saved
	    	// inputs.
	    	returningFromOtp  = true;
	    	String resCode;
	    	String otp;
	    	String msg;
	    	String sign;
	        // Only RESULT_OK is examined; other codes leave smsCodeEdit as it is.
	        switch(resultCode) {
	        case Activity.RESULT_OK:
	            Bundle bundle4r = data.getExtras();
	            resCode = bundle4r.getString("resCode");
	            msg = bundle4r.getString("msg");
	
	            otp =bundle4r.getString("otp");
	            sign = bundle4r.getString("sign");
	            // Order of checks: missing resCode or sign, then a positive resCode showing the
	            // app's msg, then a missing otp, then the signature. A failed signature shows the
	            // same tip as a missing otp. A non-numeric resCode throws NumberFormatException.
	            if ( resCode == null || sign == null ) {
	            	TipHelper.showTip(this, "参数错误");
	            }
	            else if (Integer.valueOf(resCode).intValue() > 0) {
	            	TipHelper.showTip(this, msg);
	            }
	            else if(otp == null) {        	
	            	TipHelper.showTip(this, "otp返回错误");        	
	            }
	            else if ( OtpUtils.verifySign(sign, otp, signKey) ) {
				    smsCodeEdit.setText(otp);
	            }
	            else {
				    TipHelper.showTip(this, "otp返回错误");
	            }
	            break;
	        default:
	            break;
	        }
	    }
	
	/**根据所选账号类型修改账号标签，显隐动态验证码组件**/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("parentID:"+parent.getId());
		// view can be null when a spinner reports a selection without an item view.
		if (view != null) {
			((TextView) view).setTextColor(Color.BLACK);
		}
		int parentID = parent.getId();
		// The spinners are matched by view id; a selection from any other parent only runs the
		// restore below.
		if (accountTypeSpinner.getId() == parentID) {//账户选择
			TextView tv = (TextView)findViewById(R.id.rT);
			if ( null  != tv )
				tv.setText(new StringBuilder(String.format("%s：", accountTypeNames[position])).toString());
		} else if (verifyModeSpinner.getId() == parentID) {//验证方式

			//【通信密码】与【动态密码】切换
			if (verifyModeValues[position].equals("0")) {//通信密码
				// Value "0" shows container jY and hides lE; any other value swaps them.
				verifyMode = ResUtils.getString(R.string.er);

				findViewById(R.id.jY).setVisibility(View.VISIBLE);
				findViewById(R.id.lE).setVisibility(View.GONE);
			} else {						//动态密码
				verifyMode = ResUtils.getString(R.string.dK);
				findViewById(R.id.jY).setVisibility(View.GONE);
				findViewById(R.id.lE).setVisibility(View.VISIBLE);
				// The stale code is cleared and the inputs are saved before a new OTP is
				// requested.
				smsCodeEdit.setText("");
				savedAccountInput = accountEdit.getText().toString();
				savedPasswordInput = passwordEdit.getText().toString();
				onDataChanged();
			}
		}
		// After every selection, non-empty saved text is written back into the fields.
		if (!StringUtils.isEmpty(savedAccountInput))
			accountEdit.setText(savedAccountInput);
		if (!StringUtils.isEmpty(savedPasswordInput))
			passwordEdit.setText(savedPasswordInput);
		System.out.println(String.format("position:%s,id:%s", position, id));
	}
	
	@Override
	protected void onResume() {
		// Registered before the base class's onResume runs.
		ActivityRecycler.register(this);
		super.onResume();
		if ( returningFromOtp ) {
			// Cleared first, so the restore happens once per returned result.
			returningFromOtp = false;
			accountEdit.setText(savedAccountInput);
			passwordEdit.setText(savedPasswordInput);
		}
	}
	
	/**提交**/
	@Override
	protected final void requestLogin()  {
		// The inputs are captured before the external app takes over, because returning from it
		// runs onResume, which writes them back.
		savedAccountInput = accountEdit.getText().toString();
		savedPasswordInput = passwordEdit.getText().toString();
		onDataChanged();
	}
}
