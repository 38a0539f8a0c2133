/*
 * Hosts a single WarningSearchFragment: each onCreate builds a new one and hands it to the base
 * activity's initFragmentForStack.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * 预警查询
 */
public class WarningSearchToActivity extends BaseSherlockFragmentActivity{

	private WarningSearchFragment mKdsSearchFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKdsSearchFragment = new WarningSearchFragment();
		initFragmentForStack(mKdsSearchFragment);
	
	}

}
