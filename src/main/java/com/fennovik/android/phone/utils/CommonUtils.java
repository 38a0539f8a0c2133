/*
 * callOnlineService opens url with a VIEW intent; the NEW_TASK flag lets a non-activity context
 * start it. It then tells the one static listener onSucceed, or onFailure when no app handles the
 * link.
 */
package com.fennovik.android.phone.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the online service (a chat link) in the app that shows such links. */
public class CommonUtils {

	public interface onExecuteListener {
		void onSucceed();

		void onFailure();
	}

	/**
	 * One listener for the whole process; each set replaces the last, and null means no reports.
	 */
	private static onExecuteListener executeListener;

	public static void setExecuteListener(onExecuteListener listener) {
		executeListener = listener;
	}

	public static void callOnlineService(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (executeListener != null) {
				executeListener.onSucceed();
			}
		} catch (ActivityNotFoundException e) {
			if (executeListener != null) {
				executeListener.onFailure();
			}
		}
	}
}
