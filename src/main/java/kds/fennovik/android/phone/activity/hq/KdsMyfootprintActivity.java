/*
 * Hosts the footprint screen: on creation it builds a KdsMyfootprintSherlockFragment and hands it
 * to switchFragmentForStack from the base activity, which places it on the fragment stack to show.
 */
package kds.fennovik.android.phone.activity.hq;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/********************************************************************************
 * 功能说明：	我的足迹activity
 *******************************************************************************/

public class KdsMyfootprintActivity extends BaseSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KdsMyfootprintSherlockFragment mKdsMyfootprintSherlockFragment = new KdsMyfootprintSherlockFragment();
		this.switchFragmentForStack(mKdsMyfootprintSherlockFragment);
	}

}
