/*
 * Shows the combined login and registration fragment as this activity's only content, created
 * fresh in onCreate. On back press the fragment returns home. If the launch extras carry "from"
 * equal to "selfservice", the result is set to 0 so the caller knows no login took place.
 */
package kds.fennovik.modeinit.android.activity.login;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

import kds.szkingdom.modeinit.android.activity.login.KdsUserLoginAndRegFragment;

/** 用户登录页面容器 */
public class UserLoginFragmentActivity extends BaseSherlockFragmentActivity{

	private KdsUserLoginAndRegFragment mKdsUserLoginAndRegFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKdsUserLoginAndRegFragment = new KdsUserLoginAndRegFragment();
		initFragmentForStackNull(mKdsUserLoginAndRegFragment);
	}
	
	@Override
	public void backKeyCallBack() {
		mKdsUserLoginAndRegFragment.backHomeCallBack();
		if(getIntent().getExtras()!=null){
			if("selfservice".equals(getIntent().getExtras().getString("from"))){
				setResult(0);//登录未成功
			}
		}
	}
}
