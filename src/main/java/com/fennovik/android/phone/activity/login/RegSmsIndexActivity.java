package com.fennovik.android.phone.activity.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.net.Priority;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.info.InfoParams;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.request.ProtocolRequest;
import com.fennovik.tools.lang.NumberUtil;
import com.fennovik.base.util.StringUtil;
import com.fennovik.tools.log.LogUtil;

public class RegSmsIndexActivity extends RegAndLoginActivity  implements View.OnClickListener {
	public RegSmsIndexActivity(){
		activityId=5002;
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
		dialog(disclaimerButton.getText().toString(),error, "确定", null, null, null);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		noticeText=(TextView)findViewById(R.id.sz);
		if(noticeText!=null){
			noticeText.setText(DialogState.smsIndexNotice);
		}
		errorText=(TextView)findViewById(R.id.sx);
		
		LogUtil.getInstance().warn("Login.First",String.format("错误提示:%s",errorMessage));
		if(errorText!=null&&!StringUtil.isEmpty(errorMessage)){
			LogUtil.getInstance().warn("Login.First",String.format("错误提示:%s",errorMessage));
			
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
		if(DialogState.disclaimerEnabled&&disclaimerButton!=null){
			disclaimerButton.setVisibility(View.VISIBLE);
			disclaimerButton.setOnClickListener(this);
		}			
		
		serviceText=(TextView)findViewById(R.id.so);
		if(serviceText!=null&&!StringUtil.isEmpty(DialogState.serviceHotline)){
			if(NumberUtil.isNumeric(DialogState.serviceHotline)){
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
			LogUtil.getInstance().info("Login.First","单击一键注册按钮");
			
			if(DialogState.isSmsServerConfigured()){
				if(isServerSelected()){
					LogUtil.getInstance().debug("RegSms","if");
					
					navigate(5003,null,-1,false);
				}else{	
					LogUtil.getInstance().debug("RegSms","else");

					registerFlow=true;
					navigate(5001,null,-1,false);
				}
			}else{
				selectedServerIndex=-1;
				registerFlow=true;
				navigate(5001,null,-1,false);
			}
			
		}else if(handworkRegButton!=null&&id==handworkRegButton.getId()){
			LogUtil.getInstance().info("Login.First","单击手动注册按钮");
			
			navigate(5005,null,-1,false);
		}else if(disclaimerButton!=null&&id==disclaimerButton.getId()){
			showLoading(this);
			String serverUrl=AppConfig.serverAddress;
			DisclaimerListener listener=new DisclaimerListener(this,this);
			Priority priority=Priority.high;
			InfoParams params=new InfoParams("reg_getmzsm");
			params.setQuery("DISCLAIMER?");
			params.setupHeader();
			params.setupBody();
			params.setServerAddress(serverUrl);
			RequestOptions options=RequestOptions.create(16);
			ProtocolRequest request=new ProtocolRequest("reg_getmzsm",priority,params,options,listener);
			RequestManager.getInstance().send(request);
		}
	}
}
