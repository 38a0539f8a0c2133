/*
 * The entry screen for SMS registration, offering one-key and manual registration plus a
 * disclaimer button when DialogState enables it. initViews relies on the base class having already
 * parsed errorMessage and shows it when present. One-key registration goes straight to target 5003
 * only when an SMS server is configured and a number is selected; otherwise it sets registerFlow
 * and opens target 5001. The disclaimer is fetched with a reg_getmzsm request, and
 * DisclaimerListener shows it in a message box titled with the button's text.
 */
package com.fennovik.android.phone.activity.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.info.InfoParams;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.base.util.StringUtil;
import com.fennovik.util.log.AppLogger;

public class RegSmsIndexActivity extends RegAndLoginActivity  implements View.OnClickListener {
	public RegSmsIndexActivity(){
		currentIndex=5002;
	}
	
	TextView noticeText;
	TextView errorText;
	protected Button oneKeyRegButton,handworkRegButton; 
	protected Button disclaimerButton;
	TextView serviceText;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.dX;
	}
		
	protected final void showMessageDialog(String error)
	{
		// The dialog title is the disclaimer button's label, with a single confirm button and no
		// handlers.
		showAlertDialog(disclaimerButton.getText().toString(),error, "确定", null, null, null);
	}
	
	@Override
	protected void initViews() {
		// This must run first: the base initViews sets errorMessage, which the lines below
		// display.
		super.initViews();
		noticeText=(TextView)findViewById(R.id.sz);
		if(noticeText!=null){
			noticeText.setText(DialogState.smsIndexNotice);
		}
		errorText=(TextView)findViewById(R.id.sx);
		
		AppLogger.getInstance().warn("Login.First",String.format("错误提示:%s",errorMessage));
		// The error view keeps its layout state unless there is a message to show.
		if(errorText!=null&&!StringUtil.isEmpty(errorMessage)){
			AppLogger.getInstance().warn("Login.First",String.format("错误提示:%s",errorMessage));
			
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(errorMessage);
		}
		
		oneKeyRegButton = (Button)findViewById(R.id.bh);
		if(oneKeyRegButton!=null)
		oneKeyRegButton.setOnClickListener(this);

		handworkRegButton = (Button)findViewById(R.id.bj);
		if(handworkRegButton!=null)
		handworkRegButton.setOnClickListener(this);
		
		disclaimerButton=(Button)findViewById(R.id.bi);
		// The disclaimer button is made visible and clickable only when DialogState enables it.
		if(DialogState.disclaimerEnabled&&disclaimerButton!=null){
			disclaimerButton.setVisibility(View.VISIBLE);
			disclaimerButton.setOnClickListener(this);
		}			
		
		serviceText=(TextView)findViewById(R.id.so);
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
	public final void exitActivity(){
		if(firstActivity){
			ActivityNavigator.exitApp(this);
		}else{
			super.exitActivity();
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(oneKeyRegButton!=null&&id==oneKeyRegButton.getId()){
			AppLogger.getInstance().info("Login.First","单击一键注册按钮");
			
			// When a server is configured and a number is selected (or there is only one number),
			// the flow goes straight on. Otherwise registerFlow makes the provider screen's Next
			// continue to 5003.
			if(DialogState.isSmsServerConfigured()){
				if(isServerSelected()){
					AppLogger.getInstance().debug("RegSms","if");
					
					navigate(5003,null,-1,false);
				}else{	
					AppLogger.getInstance().debug("RegSms","else");

					registerFlow=true;
					navigate(5001,null,-1,false);
				}
			}else{
				// With no SMS server configured, the earlier choice is dropped before the provider
				// screen opens.
				selectedServerIndex=-1;
				registerFlow=true;
				navigate(5001,null,-1,false);
			}
			
		}else if(handworkRegButton!=null&&id==handworkRegButton.getId()){
			AppLogger.getInstance().info("Login.First","单击手动注册按钮");
			
			navigate(5005,null,-1,false);
		}else if(disclaimerButton!=null&&id==disclaimerButton.getId()){
			showLoading(this);
			String serverUrl=AppConfig.serverAddress;
			DisclaimerListener listener=new DisclaimerListener(this,this);
			RequestMode priority=RequestMode.high;
			InfoParams params=new InfoParams("reg_getmzsm");
			params.setQuery("DISCLAIMER?");
			params.setupHeader();
			params.setupBody();
			params.setServerAddress(serverUrl);
			RequestOptions options=RequestOptions.create(16);
			HttpRequest request=new HttpRequest("reg_getmzsm",priority,params,options,listener);
			RequestDispatcher.getInstance().send(request);
		}
	}

	/** The disclaimer's text, shown in a message box. */
	static final class DisclaimerListener extends RequestCallback<RegSmsIndexActivity> {
		DisclaimerListener(RegSmsIndexActivity activity, RegSmsIndexActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused request shows the server's text; otherwise the reply's content fills the
			// dialog.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			owner.showMessageDialog(((InfoParams) ptl).content);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the loading indicator that was shown when the disclaimer button was tapped.
			owner.dismissLoading();
		}
	}
}
