/*
 * Hosts one of three warning-related fragments, chosen by the "warningFlag" int in the shared
 * ViewParams.bundle: 1 picks the settings fragment, 2 the show fragment and 3 the info-center
 * fragment. On each resume, init reads the flag, sets the action bar title and installs a newly
 * created fragment for that mode. onClickItem, called from the switch view, shows the fragment for
 * the current flag again, reusing the instance init stored. Flag 3 and any other value do nothing
 * there.
 */
package kds.fennovik.android.phone.activity.hq;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.framework.view.KdsSwitchTowView;
import kds.szkingdom.android.phone.activity.hq.WarningSettingSherlockFragment;
import kds.szkingdom.android.phone.activity.hq.WarningShowSherlockFragment;

public class GPYJActivity extends BaseSherlockFragmentActivity implements KdsSwitchTowView.OnClickItemSwitchListener{

	private ActionBar mActionBar;
	/**
	 * Mode read from ViewParams.bundle in init. It is 0 when the key is absent, and then init sets
	 * no title and adds no fragment.
	 */
	private int fragmentFlag;
	private WarningSettingSherlockFragment mWarningSettingSherlockFragment = null;
	private WarningShowSherlockFragment mWarningShowSherlockFragment = null;
	private InfoCenterSherlockFragment infoCenterSherlockFragment = null;
	private PreWarningInfoSherlockFragment preWarningInfoSherlockFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the flag is read again and a fresh
		// fragment is installed each time.
		init();
	}

	@Override
	public void onClickItem(int item) {
		if(fragmentFlag == 1){
			if (mWarningSettingSherlockFragment == null) {
				mWarningSettingSherlockFragment = new WarningSettingSherlockFragment();
			}
			mWarningSettingSherlockFragment.setWindowBackgroundColor(0xFF0000);
			switchFragmentForStackNull(mWarningSettingSherlockFragment); 
		}else if(fragmentFlag == 2){
			if (mWarningShowSherlockFragment == null) {
				mWarningShowSherlockFragment = new WarningShowSherlockFragment();
			}
			switchFragmentForStackNull(mWarningShowSherlockFragment); 
		}
	}
	
	/**
	 * 
	 * 需要在onResume方法中调用此方法
	 */
	public void init() {
		fragmentFlag = ViewParams.bundle.getInt("warningFlag");
		mActionBar = getSupportActionBar(); 
		
		if(fragmentFlag == 1){
			mActionBar.setTitle("提醒设置");
		}else if(fragmentFlag == 2){
			mActionBar.setTitle("我的提醒");
		}else if(fragmentFlag == 3){
			mActionBar.setTitle("消息中心");
		}
		
		if(fragmentFlag == 1){
			mWarningSettingSherlockFragment = new WarningSettingSherlockFragment();
			initFragmentForStack(mWarningSettingSherlockFragment);
		}else if(fragmentFlag == 2){
			mWarningShowSherlockFragment = new WarningShowSherlockFragment();
			initFragmentForStack(mWarningShowSherlockFragment);
		}else if(fragmentFlag == 3){
			infoCenterSherlockFragment =  new InfoCenterSherlockFragment();
			initFragmentForStack(infoCenterSherlockFragment);
		}
    }

}
