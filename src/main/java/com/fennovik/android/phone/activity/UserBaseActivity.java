package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennovik.android.phone.R;

/** 用户框架activity */
public class UserBaseActivity extends KdsBaseActivity{
	public UserBaseActivity(){
		hideHeader();
		setBottomEnabled(false);
	}
	@Override
	protected void initView(){
		super.initView();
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
}
