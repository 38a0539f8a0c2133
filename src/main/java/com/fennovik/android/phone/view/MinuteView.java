package com.fennovik.android.phone.view;

import android.content.Context;

/** The old detail's minute chart: the newer app's minute chart under the old screens' names. */
public class MinuteView extends kds.szkingdom.android.phone.view.MinuteView {

	public MinuteView(Context context) {
		super(context);
	}

	/** Drops the chart's data (a new stock or leaving the page). */
	public void reset() {
		clearScreen();
	}

	public void clear() {
		clearScreen();
	}

	public void stop() {
		BitmapRecycle();
	}

	public void release() {
		BitmapRecycle();
	}
}
