package com.fennovik.common.android.phone;

import android.app.Activity;

/**
 * A screen that KActivityMgr can switch away from: it hands out the activity that starts the next
 * one.
 */
public interface ISubTabView {
	Activity getCurrentAct();
}
