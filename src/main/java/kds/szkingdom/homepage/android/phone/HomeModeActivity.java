/*
 * On creation, shows one of two news fragments through switchFragmentForStack. The boolean
 * resource is_support_web_information picks which one: HomeHotPotZXSherlockFragment when it is
 * true, otherwise HomeHotZXSherlockFragment.
 */
package kds.szkingdom.homepage.android.phone;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.common.android.base.Res;
import com.fennovik.homepage.android.phone.R;

public class HomeModeActivity extends BaseSherlockFragmentActivity{

	private HomeHotZXSherlockFragment mHomeHotZXSherlockFragment;
	private HomeHotPotZXSherlockFragment mHomeHotPotZXSherlockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置首页资讯项首页的权限
		if(Res.getBoolean(R.bool.is_support_web_information)){
			// The fields start as null on every new activity instance, so each onCreate, including
			// one after recreation, builds a new fragment.
			if (mHomeHotPotZXSherlockFragment == null) {
				mHomeHotPotZXSherlockFragment = new HomeHotPotZXSherlockFragment();
			}
			switchFragmentForStack(mHomeHotPotZXSherlockFragment);
			
		}else{
			if (mHomeHotZXSherlockFragment == null) {
				mHomeHotZXSherlockFragment = new HomeHotZXSherlockFragment();
			}
			switchFragmentForStack(mHomeHotZXSherlockFragment);
		}
		
	
	}

}
