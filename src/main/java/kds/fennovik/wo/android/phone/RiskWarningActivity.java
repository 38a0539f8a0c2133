/*
 * Opens the risk-warning screen: on creation it builds a RiskWarningSherlockFragment and passes it
 * to the base class's fragment stack through switchFragmentForStack.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class RiskWarningActivity extends BaseSherlockFragmentActivity {
	private RiskWarningSherlockFragment mRiskWarningSherlockFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // Created only while the field is still null.
        if (mRiskWarningSherlockFragment == null) {
        	mRiskWarningSherlockFragment = new RiskWarningSherlockFragment();
        }
        switchFragmentForStack(mRiskWarningSherlockFragment);
    }
}
