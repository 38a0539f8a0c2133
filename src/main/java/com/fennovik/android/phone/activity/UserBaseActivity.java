/*
 * Base class for the user screens. Its constructor calls hideHeader() and setBottomEnabled(false),
 * and initView inflates a shared title layout whose button finishes the screen. WrapperCallback
 * turns a network reply into execute() when serverErrCode is zero, and otherwise into cancel().
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** 用户框架activity */
public class UserBaseActivity extends KdsBaseActivity{
	public UserBaseActivity(){
		hideHeader();
		setBottomEnabled(false);
	}
	@Override
	protected void initView(){
		super.initView();
		// Subclasses that call super.initView find this layout in contentView; UserLoginActivity
		// then retitles it.
		if(contentView == null){
			contentView = getLayoutInflater().inflate(R.layout.eR, 
					(ViewGroup)getWindow().getDecorView(), false);
			Button buttomButton = (Button)contentView.findViewById(R.id.bS);
			buttomButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					finish();}});
		}
		setTitleView(contentView);
	} 

	/** A user request's reply: execute() once it succeeded, cancel() when it failed (the error shown). */
	protected abstract static class WrapperCallback extends UINetReceiveListener{
		protected WrapperCallback(Activity activity){
			super(activity);
		}
		public abstract void execute();
		public abstract void cancel();
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl){
			// A delivered reply with a nonzero serverErrCode shows serverMsg as a toast, then
			// cancels.
			if(ptl.serverErrCode == 0){
				execute();
			}else{
				Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
				cancel();
			}
		}
		@Override
		protected void onShowStatus(int status, NetMsg msg){
			// Any status other than SUCCESS cancels. A successful status does nothing here,
			// because execute() comes only from onSuccess.
			if(status != SUCCESS){
				cancel();
			}
		}
	}
}
