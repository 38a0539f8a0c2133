/*
 * Opens the fragment named by the intent extra ToFragmentName, either HQGuZhuanViewFragment or
 * HQDaPanFragment; any other name leaves the activity without a fragment.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

import kds.fennovik.android.phone.activity.hq.HQDaPanFragment;

public class HQFragmentActivity extends BaseSherlockFragmentActivity{
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The intent must carry extras, because getExtras() is dereferenced directly; a missing
		// key defaults to an empty string.
		String to = getIntent().getExtras().getString("ToFragmentName", "");
		BaseHangQingFragment mHangQingFragment = null;
		if (to.equals("HQGuZhuanViewFragment")) {
			mHangQingFragment = new HQGuZhuanViewFragment();
		}else if(to.equals("HQDaPanFragment")) {
			mHangQingFragment = new HQDaPanFragment();
		}
		
		if (mHangQingFragment != null) {
			initFragmentForStack(mHangQingFragment);
		}		
	}
}
