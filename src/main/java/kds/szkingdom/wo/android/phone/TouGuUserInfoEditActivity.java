/*
 * Hosts the basic-info edit fragment and switches it in only when the Intent extra "GO" equals
 * "KDS_TG_USERINFO_EDIT". A missing or different extra leaves the activity empty.
 */
package kds.szkingdom.wo.android.phone;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * 基本信息编辑界面
 */
public class TouGuUserInfoEditActivity extends BaseSherlockFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TouGuUserInfoEditFragment touGuUserInfoEditFragment = new TouGuUserInfoEditFragment();
		String go = getIntent().getStringExtra("GO");
		if("KDS_TG_USERINFO_EDIT".equals(go)){
			switchFragmentForStack(touGuUserInfoEditFragment);
		}
	}
}
