/*
 * Hosts a single HQGuZhuanViewFragment, created anew in each onCreate and passed to
 * initFragmentForStack.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class HQGuZhuanViewActivity extends BaseSherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HQGuZhuanViewFragment mHqGuZhuanViewFragment = new HQGuZhuanViewFragment();
		initFragmentForStack(mHqGuZhuanViewFragment);
	}
}
