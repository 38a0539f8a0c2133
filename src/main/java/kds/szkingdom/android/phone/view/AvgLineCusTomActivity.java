/*
 * Hosts the moving-average settings screen: on creation it builds the settings fragment once,
 * reusing the field if it is already set, and shows it through switchFragmentForStack.
 */
package kds.szkingdom.android.phone.view;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * 均线自定义界面。
 */
public class AvgLineCusTomActivity extends BaseSherlockFragmentActivity {
	private AvgLineSherlockFragment mAvgLineSherlockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (this.mAvgLineSherlockFragment == null) {

			this.mAvgLineSherlockFragment = new AvgLineSherlockFragment();
		}
		this.switchFragmentForStack(this.mAvgLineSherlockFragment);
	}

}
