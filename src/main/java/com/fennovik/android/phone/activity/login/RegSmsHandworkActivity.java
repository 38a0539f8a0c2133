/*
 * Registers by a typed phone number instead of a sent SMS. initViews fills in the notice, code
 * hint and hotline text. onClick checks that the number has 11 digits, records it in AppConfig,
 * and sends a login through LoginRequester with no password and uid 0. RegSmsHandworkThread
 * receives the reply: it closes the loading dialog and then either shows a server error or sets
 * the user name from phoneNumber and navigates on.
 */
package com.fennovik.android.phone.activity.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.login.LoginRequester;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.data.ServerConfig;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.base.util.StringUtil;

import custom.android.widget.Toaster;

public class RegSmsHandworkActivity extends RegAndLoginActivity implements View.OnClickListener {
	TextView noticeText;
	TextView codeHintText;
	EditText codeEdit;
	Button  submitButton;
	TextView serviceText;
	/**
	 * Set from the input on each submit; the reply listener reads it, so it holds the number that
	 * was last sent.
	 */
	String phoneNumber;
	String placeholder=ResUtil.getString(R.string.bq);
	public RegSmsHandworkActivity(){
		currentIndex=5005;
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.dW;
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		setTitle(ResUtil.getString(R.string.eA));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		
		noticeText=(TextView)findViewById(R.id.sA);
		if(noticeText!=null&&!StringUtil.isEmpty(DialogState.registerNotice)){
			// Each "|" in the notice becomes a blank line; when there is no notice, the layout's
			// own text stays.
			noticeText.setText(DialogState.registerNotice.replace("|","\n\n"));				
		}
		
		codeHintText=(TextView)findViewById(R.id.sB);
		if(codeHintText!=null){
			codeHintText.setText(String.format("",DialogState.smsCommand));				
		}
		
		codeEdit=(EditText)findViewById(R.id.hl);
		
		submitButton=(Button)findViewById(R.id.aJ);
		submitButton.setOnClickListener(this);	
		
		serviceText=(TextView)findViewById(R.id.rX);
		if(serviceText!=null&&!StringUtil.isEmpty(DialogState.serviceHotline)){
			if(NumberUtils.isDigits(DialogState.serviceHotline)){
				serviceText.setText(Html.fromHtml(String.format("客服：<a href=\"tel:%s\">%s</a>",DialogState.serviceHotline,DialogState.serviceHotline)));
				serviceText.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				serviceText.setText("客服："+DialogState.serviceHotline);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(submitButton!=null&&id==submitButton.getId()){
			phoneNumber=codeEdit.getText().toString().trim();
			// Same rule as phone login: exactly 11 digits, so "12345678901" passes while a
			// 10-digit or dashed number shows the format error.
			if(StringUtil.isEmpty(phoneNumber)){
				Toaster.show(RegSmsHandworkActivity.this,ResUtil.getString(R.string.u));
			}else if(phoneNumber.length()!=11||!NumberUtils.isDigits(phoneNumber)){
				Toaster.show(RegSmsHandworkActivity.this,ResUtil.getString(R.string.cS));
			}else{
				// Recorded before the request is sent, so it stays set even if registration fails.
				AppConfig.setPhoneNumber(phoneNumber);
				String bizType="1";			
				String account=phoneNumber;
				String tel=phoneNumber;
				long uid=0;
				showLoadingDialog(RegSmsHandworkActivity.this);
				// The password is null, the uid is 0, and the number fills both the account and
				// tel arguments.
				LoginRequester.request(AppConfig.serverAddress,bizType,account,null,bizType,tel,uid,new RegSmsHandworkThread(this,RegSmsHandworkActivity.this),4);
			}
		}
	}

	/** The portal accepts a phone number that has registered by SMS: it becomes the user and the main tab host opens. */
	static final class RegSmsHandworkThread extends RequestCallback<RegSmsHandworkActivity> {
		RegSmsHandworkThread(RegSmsHandworkActivity activity, RegSmsHandworkActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The user name comes from phoneNumber as it was last set in onClick.
			UserManager.setUserName(owner.phoneNumber);
			owner.navigate(10, null, -1, true);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
