/*
 * Shows the jy_yzz layout, the same one JYYZZActivity uses, and adds nothing to JYBaseActivity's
 * initView and loadData.
 */
package com.fennovik.android.phone.jy.activity;

import com.fennovik.android.phone.R;

public class JYYHYEActivity extends JYBaseActivity{

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_yzz;
	}
	
	@Override
	protected final void initView() {
		super.initView();
	}

	@Override
	protected final void loadData() {
		super.loadData();

	}
}
