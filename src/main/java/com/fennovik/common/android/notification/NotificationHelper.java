package com.fennovik.common.android.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/** Status-bar notifications of the older app: one per id, opening the given screen when tapped. */
public class NotificationHelper {
	private static final NotificationHelper instance = new NotificationHelper();
	private static Context context;

	public static NotificationHelper getInstance(Context ctx) {
		context = ctx.getApplicationContext();
		return instance;
	}

	/** Shows (or replaces) notification id; a null screen class gives a notification that opens nothing. */
	public static void showNotification(int id, String title, String info, String text, int iconId, Class<?> screen, boolean autoCancel) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title).setContentInfo(info)
				.setContentText(text).setTicker(text).setSmallIcon(iconId).setAutoCancel(autoCancel).setWhen(System.currentTimeMillis());
		if (screen != null) {
			Intent intent = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager().notify(id, builder.getNotification());
	}

	public static void cancelAll() {
		manager().cancelAll();
	}

	private static NotificationManager manager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
