/*
 * Opens a fragment chosen by the "KEY" string extra of the launching intent, which must carry
 * extras.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class WoModeActivity extends BaseSherlockFragmentActivity {
	
	private String mFragmentKey;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentKey = getIntent().getExtras().getString("KEY");
		switchFragmentForStack(mFragmentKey);
	}
	
}
