/*
 * Shows the fund conversion layout and title; loadData and onBackKey only defer to
 * FundBaseActivity, so no request is sent here.
 */
package com.fennovik.android.phone.jj.activity;

import com.fennovik.android.phone.R;

/**
 * 基金转换
 * */

public class FundZHActivity extends FundBaseActivity{
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_convert;
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("基金转换");
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	public void onBackKey() {
		super.onBackKey();
	}
	
}
