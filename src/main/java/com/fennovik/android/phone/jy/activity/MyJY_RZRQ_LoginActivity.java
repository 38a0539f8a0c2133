/*
 * Fetches a one-time password from an external OTP app for the margin-trading login and puts it in
 * the code field. checkAccount, or picking a non-"0" verify mode, saves the typed account and
 * password and then calls onDataChanged. onDataChanged shows loading and starts the OTP app with a
 * signed getOTP request under request code 1. onActivityResult dismisses loading, checks the
 * reply's status and signature, and fills smsCodeInput. It also sets pendingRestore, so the
 * onResume that Android runs right after it writes the saved account and password back.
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
import com.fennovik.android.phone.utils.OtpHelper;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.ui.MessageHelper;

public class MyJY_RZRQ_LoginActivity extends JY_RZRQ_LoginActivity {

	// 调起密令程序前从密码输入框接过焦点
	TextView focusView;
	Button otpButton;
	/**
	 * Account and password captured just before the OTP app is launched; onItemSelected and
	 * onResume write them back into the inputs.
	 */
	String accountText;
	String passwordText;

    /**
     * Set on every onActivityResult call, whatever the result, and cleared by the next onResume
     * once it has restored the fields.
     */
    boolean pendingRestore = false;

	// 签名密钥
	String signKey = "YOUR_SIGN_KEY";

	@Override
	protected final void loadData() {
		super.loadData();
		focusView = (TextView) findViewById(R.id.et_key);
		otpButton = (Button) findViewById(R.id.btn_otp);
	}

    @Override
    public final void onDataChanged() {
        // Without the OTP app only a message is shown; nothing is launched and no loading
        // indicator is raised.
        if (!OtpHelper.isOtpAppInstalled(this)) {
            MessageHelper.show(this, "请先安装支持调用接口的手机密令");
        } else {
            passwordInput.clearFocus();
            focusView.requestFocus();

            // The signature covers the same SPID and type that go into the bundle below, and uses
            // signKey, which onActivityResult also uses to check the reply.
            String signStr = OtpHelper.sign("YOUR_SPID", signKey, "getOTP");
            Intent intent = new Intent();
            intent.setAction("otp.yb.PublicAPIActivity");
            intent.addCategory("android.intent.category.DEFAULT");
            // An explicit component is set, so the intent goes to that one activity in the OTP
            // package instead of being resolved by its action.
            intent.setComponent(new ComponentName("yibao.baoling", "otp.yb.PublicAPIActivity"));
            Bundle bundle = new Bundle();
            // Loading stays up until onActivityResult dismisses it.
            showLoading(this);
            bundle.putString("type", "getOTP");
            bundle.putString("SPID", "YOUR_SPID");

            bundle.putString("sign", signStr);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);

        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode--->" + requestCode);
		dismissLoading();

        pendingRestore = true;

		// Only RESULT_OK is read; a cancelled or any other result just dismisses loading and
		// schedules the field restore.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			String resCode = bundle.getString("resCode"); // 返回状态
			String msg = bundle.getString("msg"); // 失败时的提示消息
			String otp = bundle.getString("otp"); // 动态密码
			String sign = bundle.getString("sign"); // 数据签名

			// Both resCode and sign must be present before the rest of the reply is used.
			if ((resCode == null) || (sign == null)) {
				MessageHelper.show(this, "参数错误");
			} else {
				// resCode is parsed as a decimal integer: a value above 0 shows the app's msg,
				// while 0 or below goes on to the otp check. For example, "2" shows msg and "0"
				// proceeds.
				int result = Integer.valueOf(resCode);
				if (result > 0) {
					MessageHelper.show(this, msg);
				} else {
					if(otp==null){
						MessageHelper.show(this, "otp返回错误");
						// This break leaves the whole switch, so no signature check runs when otp
						// is missing.
						break;
					}
					// The reply signature is checked with the same signKey used to sign the
					// request. On mismatch, the reply is refused and the code input is left as it is.
					boolean signValid = OtpHelper.verifySign(sign, otp, signKey);
					if (signValid) {
						smsCodeInput.setText(otp);// 把最后的otp传入输入栏
					} else {
						MessageHelper.show(this, "otp返回错误");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id)
	{
		System.out.println("parentID:"+parent.getId());
		// v can be null, so the selected item's text is turned black only when a view was given.
		if (v != null) {
			((TextView)v).setTextColor(Color.BLACK);
		}
        int parentId = parent.getId();
        // The parent is matched by view id to tell which spinner fired.
        if (accountTypeSpinner.getId() == parentId) {
            TextView account=(TextView)this.findViewById(R.id.quick_trade_account_text);
            if(account!=null){
                // The account label shows the chosen type name followed by a full-width colon,
                // e.g. position 1 shows accountTypeNames[1] + "：".
                account.setText(String.format("%s：",accountTypeNames[position]));
            }
        } else if (vertifyModeSpinner.getId() == parentId) {
            // "0" selects button mode, which shows the OTP button row and hides the manual input.
            // Any other value selects auto mode: it clears the code field, saves the account and
            // password, and launches the OTP app right away.
            if(vertifyModeValues[position].equals("0")){
                vertifyMode=ResUtils.getString(R.string.vertify_mode_button);
                findViewById(R.id.quick_trade_otp_button).setVisibility(View.VISIBLE);
                findViewById(R.id.quick_trade_input).setVisibility(View.GONE);
            } else {
                vertifyMode=ResUtils.getString(R.string.vertify_mode_auto);
                findViewById(R.id.quick_trade_otp_button).setVisibility(View.GONE);
                findViewById(R.id.quick_trade_input).setVisibility(View.VISIBLE);
                smsCodeInput.setText("");
                accountText=(accountInput.getText().toString());
                passwordText=(passwordInput.getText().toString());
                onDataChanged();
            }
        }

        // Saved values are written back only when non-empty, so the fields keep what was typed
        // until something has been saved.
        if (!StringUtils.isEmpty(accountText)) {
            accountInput.setText(accountText);
        }
        if (!StringUtils.isEmpty(passwordText)) {
            passwordInput.setText(passwordText);
        }
		System.out.println(String.format("position:%s,id:%s", position, id));
	}
	
	
	@Override  
    protected void onResume() {  
        // Registration happens on every resume, before super.onResume.
        ActivityRecycler.register(this);
        super.onResume();
        if (pendingRestore) {
            pendingRestore = false;
            // Here the values are written back even when empty, unlike in onItemSelected.
            accountInput.setText(accountText);
            passwordInput.setText(passwordText);
        }
    }  


    @Override
    protected final void checkAccount() {
        // Nothing is validated here: both fields are saved and the OTP request is started.
        accountText=(accountInput.getText().toString());
        passwordText=(passwordInput.getText().toString());
        onDataChanged();
    }

}
