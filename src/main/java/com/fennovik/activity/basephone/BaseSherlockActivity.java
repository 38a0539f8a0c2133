package com.fennovik.activity.basephone;

import android.app.Activity;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.fennovik.common.android.phone.ISubTabView;

/**
 * Base of the single-view screens (splash, feedback): back runs backKeyCallBack, which closes the
 * screen unless the screen asks otherwise.
 */
public class BaseSherlockActivity extends SherlockFragmentActivity implements ISubTabView {

	@Override
	public Activity getCurrentAct() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backKeyCallBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backKeyCallBack() {
		finish();
	}

	private boolean canAutoRefresh = false;

	/** Whether the screen may refresh itself on a timer. */
	public void setCanAutoRefresh(boolean canAutoRefresh) {
		this.canAutoRefresh = canAutoRefresh;
	}

}
