package com.fennovik.android.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.BaseAppConfig;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.kdspush.PushHelper;
import com.fennovik.android.phone.kdspush.db.PushDatabaseHelper;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.news.activity.WDZXNewsActivity;
import com.fennovik.android.phone.news.activity.XXTZNewsActivity;
import com.fennovik.android.phone.news.activity.YJXXNewsActivity;
import com.fennovik.common.android.base.ActivityUtils;
import com.fennovik.common.android.base.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送全局广播接收器: 收到推送后更新未读数并显示通知
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

	private static PushReceiveListener callback;

	/**
	 * 获取主Activity
	 */
	private static Class getMainActivityClass() {
		Class clazz = null;
		try {
			clazz = Class.forName("com.fennovik.android.phone.activity.InitActivity");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * 设定收到推送后的回调
	 */
	public static void setCallback(PushReceiveListener callback) {
		PushBroadcastReceiver.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			PushHelper.startPush(context);
		}
		else {
			if (PushHelper.isPushEnabled() == true) {
				// 如果当前Activity正在显示资讯页面,不需要+1,因为进入该页面会清0
				String className = ActivityUtils.getRunningActivityName(context);
				if (className.equals("com.fennovik.android.phone.news.activity.WDZXNewsActivity")
				        || className.equals("com.fennovik.android.phone.news.activity.XXTZNewsActivity")
				        || className.equals("com.fennovik.android.phone.news.activity.YJXXNewsActivity")) {
					;
				}
				else { // 数据库+1
					UserManager.getInstance();
					String userName = UserManager.getUserName();
					SQLiteDatabase db = new PushDatabaseHelper(context).openDatabase();
					try {
						db.execSQL( //
						        "UPDATE push_unreadMsg_count SET unread_count = unread_count+1 where user_name=? and type=?", //
						        new Object[] {
						                userName, "Push_UnreadMsg_Count_All" });
					}
					finally {
						db.close();
					}
				}
				Bundle bundle = intent.getExtras();
				String title = ResourceUtils
				        .getString(R.string.notification_title);
				Context ctx = context;
				int iconId = ctx.getResources().getIdentifier(
				        "kds_notification_icon", "drawable", ctx.getPackageName());
				// 收到推送的股票预警 (Key:NEWS_GPYJ)
				if (intent
				        .getAction()
				        .equals(
				                BaseAppConfig.ACTION_Push)) {
					String tWarn = bundle.getString("NEWS_GPYJ");
					if (ActivityUtils.isTopActivity(context)) {
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);

						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, "股票预警",
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), tWarn,
						        iconId, YJXXNewsActivity.class, false);
					}
					else {
						// 标记从广播进入股票预警资讯
						AppGlobals.flags.putBoolean(
						        "FROM_BROADCAST_YJXX_TO_NEWS", true);
						// 通知栏
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);
						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, title,
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), tWarn,
						        iconId, getMainActivityClass(), false);
					}
				}
				// 收到推送的温馨提示 (Key:NEWS_TSZX)
				else if (intent
				        .getAction()
				        .equals(
				                BaseAppConfig.ACTION_Push_WDZX)) {
					String tsText = bundle.getString("NEWS_TSZX");
					if (ActivityUtils.isTopActivity(context)) {
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);

						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, "温馨提示",
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), tsText,
						        iconId, WDZXNewsActivity.class, false);
					}
					else {
						// 标记从广播进入温馨提示资讯
						AppGlobals.flags.putBoolean(
						        "FROM_BROADCAST_WDZX_TO_NEWS", true);
						// 通知栏
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);
						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, title,
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), tsText,
						        iconId, getMainActivityClass(), false);
					}
				}
				// 收到推送的系统公告 (Key:NEWS_GG)
				else if (intent
				        .getAction()
				        .equals(
				                BaseAppConfig.ACTION_Push_XXTZ)) {
					String ggText = bundle.getString("NEWS_GG");
					if (ActivityUtils.isTopActivity(context)) {
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);

						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, "温馨提示",
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), ggText,
						        iconId, XXTZNewsActivity.class, false);
					}
					else {
						// 标记从广播进入系统公告资讯
						AppGlobals.flags.putBoolean(
						        "FROM_BROADCAST_XXTZ_TO_NEWS", true);
						// 通知栏
						com.fennovik.common.android.notification.NotificationHelper.getInstance(context);
						com.fennovik.common.android.notification.NotificationHelper.showNotification(0, title,
						        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), ggText,
						        iconId, getMainActivityClass(), false);
					}
				}
				// 通知回调, 发送完成刷新消息
				if (callback != null) {
					callback.onPushReceived();
				}
			}
		}
	}

	/** Told after each push is handled. */
	public interface PushReceiveListener {
		void onPushReceived();
	}
}
