package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennovik.android.phone.widget.KdsToast;

/** Opens the online service (a QQ link) in the app that handles it, and tells the listener set before how it went. */
public class CommonUtils {
	public interface onExecuteListener {
		void onSucceed();

		void onFailure();
	}

	private static onExecuteListener listener;

	public static void setExecuteListener(onExecuteListener l) {
		listener = l;
	}

	public static void callOnlineService(Context context, String url) {
		onExecuteListener l = listener;
		listener = null;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (l != null) {
				l.onSucceed();
			}
		} catch (RuntimeException e) {
			KdsToast.showMessage(context, "无法打开在线客服");
			if (l != null) {
				l.onFailure();
			}
		}
	}
}
