/*
 * Opens the about-us screen: on creation the activity builds its AboutUsSherlockFragment and hands
 * it to the base class's fragment stack through switchFragmentForStack.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class AboutUsActivity extends BaseSherlockFragmentActivity {
	private AboutUsSherlockFragment mAboutUsSherlockFragment;
	private ActionBar mActionBar;
	private String url;
	private String title;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // A fragment is created only while this instance holds none yet.
        if (mAboutUsSherlockFragment == null) {
        	mAboutUsSherlockFragment = new AboutUsSherlockFragment();
        }
        switchFragmentForStack(mAboutUsSherlockFragment);
    }
}
