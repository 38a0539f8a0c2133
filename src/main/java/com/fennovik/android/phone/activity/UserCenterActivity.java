/*
 * Shows the user name from UserManager in a text view and finishes when its button is pressed. The
 * constructor sets currentIndex to 5012.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.manager.UserManager;

/** 我的账户 */
public class UserCenterActivity extends UserBaseActivity{
	
	public UserCenterActivity(){
		currentIndex = 5012;
	}
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.eY;
	}
	
	@Override
	protected final void loadData(){
		TextView tip = (TextView)findViewById(R.id.rF);
		tip.setText(UserManager.getInstance().getUserName());
		Button button = (Button)findViewById(R.id.z);
		button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();}});
	}
}
