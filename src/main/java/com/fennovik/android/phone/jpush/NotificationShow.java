/*
 * Posts a local notification for a JPush custom message. It uses a custom RemoteViews layout
 * showing the app icon, the current time, the app name and the message text. Tapping the
 * notification fires a broadcast addressed directly to ClickReceiver, carrying the
 * package-prefixed "opened" action and the message extras, so navigation goes through
 * ClickReceiver. Each showNotify call builds a fresh builder and replaces the one held in the
 * field.
 */
package com.fennovik.android.phone.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;

import java.text.DateFormat;
import java.util.Date;

public class NotificationShow {
	private Context context;

	/**
	 * The manager is obtained once in the constructor and reused for every notify call.
	 */
	public NotificationManager mNotificationManager;

	public NotificationShow(Context context) {
		this.context = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private NotificationCompat.Builder mBuilder;

	public void showNotify(Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// The time is formatted in the default locale's time style, taken when the notification is
		// built.
		DateFormat df = DateFormat.getTimeInstance();
		String formate_time = df.format(new Date());
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.kds_tg_notification_custom);
		mRemoteViews.setImageViewResource(R.id.custom_icon,
				R.drawable.kds_gphone_original);
		mRemoteViews.setTextViewText(R.id.tv_custom_time, formate_time);
		mRemoteViews.setTextViewText(R.id.tv_custom_title,
				Res.getString(R.string.app_name));
		mRemoteViews.setTextViewText(R.id.tv_custom_content, message);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContent(mRemoteViews)
				.setWhen(System.currentTimeMillis())
				.setTicker(message)
				.setOngoing(false)
				.setSmallIcon(R.drawable.kds_notification_icon)
				.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE);
		Intent clickIntent = new Intent();
		// Setting the class explicitly delivers the tap to ClickReceiver without depending on an
		// intent filter.
		clickIntent.setClass(context, ClickReceiver.class);
		clickIntent.setAction(context.getPackageName() + "."
				+ "action.notification.opened");
		if (!StringUtils.isEmpty(extras)) {
			clickIntent.putExtra("extras", extras);
		}
		// Request codes taken from uptime keep each PendingIntent distinct. With
		// FLAG_UPDATE_CURRENT, a repeated code on an equal intent would overwrite an earlier
		// notification's extras.
		int requestCode = (int) SystemClock.uptimeMillis();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notifi = mBuilder.getNotification();
		// The custom view is also assigned to contentView directly on the built notification.
		notifi.contentView = mRemoteViews;

		// The id comes from the current time cut to an int, so each call posts a new notification
		// rather than replacing one, unless two calls land in the same millisecond.
		mNotificationManager.notify((int) System.currentTimeMillis(), notifi);
	}
}
