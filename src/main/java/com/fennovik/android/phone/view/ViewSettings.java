package com.fennovik.android.phone.view;

import com.fennovik.common.android.phone.ActivityDelegate;

/** ViewUtils under the name the newer old-detail gives it. */
public class ViewSettings extends ViewUtils {

	public static void apply(ActivityDelegate delegate) {
		init(delegate);
	}
}
