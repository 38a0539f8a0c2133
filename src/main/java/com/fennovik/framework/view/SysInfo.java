package com.fennovik.framework.view;

import android.content.Context;
import android.widget.Toast;

/** Shows short messages. */
public class SysInfo {
	public static void showMessage(Context context, String message) {
		if (context != null && message != null && message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Messages are toasts here, so no popup stays open to close. */
	public static void closePopupWindow() {
	}
}
