package com.fennovik.android.phone.widget;

import android.content.Context;
import android.widget.Toast;

/** Short messages at the bottom of the screen; an empty message shows nothing. */
public class KdsToast {
	public static void showMessage(Context context, String message) {
		if (context != null && message != null && message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
