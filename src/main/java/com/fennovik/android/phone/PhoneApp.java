package com.fennovik.android.phone;

import android.content.Context;

import com.fennovik.common.android.base.OriginalContext;

/** The running application, as the special margin pad names it. */
public final class PhoneApp {
	private PhoneApp() {
	}

	public static Context getInstance() {
		return OriginalContext.getContext();
	}
}
