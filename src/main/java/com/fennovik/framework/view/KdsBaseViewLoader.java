package com.fennovik.framework.view;

import android.app.Activity;
import android.view.View;

/** One page of a paged screen: it builds its view once and loads its data when shown. */
public abstract class KdsBaseViewLoader {
	protected Activity activity;

	public KdsBaseViewLoader(Activity activity) {
		this.activity = activity;
	}

	public abstract View getContentView();

	public void refresh() {
	}

	public void autoRefresh() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onRefreshSkin() {
	}
}
