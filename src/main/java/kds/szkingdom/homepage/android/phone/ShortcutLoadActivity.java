package kds.szkingdom.homepage.android.phone;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class ShortcutLoadActivity extends BaseSherlockFragmentActivity {

	private String to;
	private String title;
	private ActionBar mActionBar;

	/**
	 * This runs on every resume. It rereads the extras of the shortcut intent, so the fragment shown
	 * follows what the shortcut names. An intent without extras throws here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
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
