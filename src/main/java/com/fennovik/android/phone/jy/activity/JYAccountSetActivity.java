/*
 * Sets currentIndex to 1081 on each resume before the base class resumes; everything else is left
 * to JYBaseActivity.
 */
package com.fennovik.android.phone.jy.activity;

public class JYAccountSetActivity extends JYBaseActivity {
	
	@Override
	protected final void initView() {
		super.initView();
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	@Override
	protected void onResume() {
		currentIndex = 1081;
		super.onResume();
	}

}
