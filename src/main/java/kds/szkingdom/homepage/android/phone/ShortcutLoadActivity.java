/*
 * On every resume, reads the target fragment key and title from the static ViewParams.bundle, sets
 * the action bar title and switches to that fragment.
 */
package kds.szkingdom.homepage.android.phone;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.ViewParams;

public class ShortcutLoadActivity extends BaseSherlockFragmentActivity {

	private String to;
	private String title;
	private ActionBar mActionBar;

	@Override
	protected void onResume() {
		super.onResume();
		// The bundle must be set before this activity resumes, or the next line throws
		// NullPointerException. Because this runs on each resume, a changed bundle takes effect on
		// return.
		Bundle bundle = ViewParams.bundle;
		to = bundle.getString("FROM_SHORTCUT_TO");
		title = bundle.getString("FROM_SHORTCUT_TO_TITLE");
		init();
		switchFragmentForStack(to);
	}
	public void init() {
		mActionBar=this.getSupportActionBar();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(title);
	}
}
