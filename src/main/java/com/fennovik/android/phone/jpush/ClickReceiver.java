/*
 * Handles two broadcast actions whose names are prefixed with this app's package name. For the
 * set-alias action, it reads the "JPUSH_SETALIAS" channel value from the manifest meta-data. For
 * two known channels it hashes a fixed prefix with either the device IMEI or the logged-in
 * username, saves the result under user_data/name_ts_alias and registers it through JPushUtils.
 * For the notification-opened action, sent by JPushReceiver and by NotificationShow's
 * PendingIntent, it parses the "extras" JSON into the shared static
 * TgConstants.notificationBundle. It then either brings the main activity forward or relaunches
 * the app.
 */
package com.fennovik.android.phone.jpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.utils.MD5;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import kds.szkingdom.commons.android.tougu.TgConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于分离广播
 */
public class ClickReceiver extends BroadcastReceiver {

	/**
	 * The channel meta-data value is compared case-insensitively against these two constants, and
	 * any other value sets no alias.
	 */
	private static final String HE_ZHANG_GUI = "hezhanggui";
	private static final String DONG_GUAN_ZHENG_QUAN = "dongguanzhengquan";

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The package-name prefix keeps the match to this app's own actions, and the opened action
		// below is built the same way in JPushReceiver and NotificationShow.
		if (intent.getAction().equals(context.getPackageName() + "."+ "action.kds.jpush.setalias")) {
			if (HE_ZHANG_GUI.equalsIgnoreCase(getAppMetaData(context))) {
				JPushUtils jpushUtils = new JPushUtils(context);
				// The alias depends only on the fixed prefix and SysConfigs.IMEI, so a device with
				// the same IMEI gets the same alias each time.
				String alias = MD5.getInstance().getMD5("and_keeper" + SysConfigs.IMEI);
				SharedPreferenceUtils.setPreference("user_data", "name_ts_alias", alias);
				jpushUtils.setAlias(alias);
			} else if (DONG_GUAN_ZHENG_QUAN.equalsIgnoreCase(getAppMetaData(context))) {
				// Guests get no alias, and because the alias is derived from the username it
				// changes when the account changes.
				if(!KdsUserAccount.isGuest()){
					JPushUtils jpushUtils = new JPushUtils(context);
					String alias = MD5.getInstance().getMD5("kldehpnwjoqpl" + KdsUserAccount.getUsername());
					SharedPreferenceUtils.setPreference("user_data", "name_ts_alias", alias);
					jpushUtils.setAlias(alias);
				}
			}
			
		} else if (intent.getAction().equals(context.getPackageName() + "."+ "action.notification.opened")) {
			String data = intent.getStringExtra("extras");
			Logger.d("tag", "getStringExtra getStringExtra:" + data);
			// These are the defaults kept when the JSON is empty, malformed or lacks a key: a null
			// webUrl, type "-1" and the header-less page style.
			String webUrl = null;
			String type = "-1" ;
			String titleVisibility = "KDS_WebPageNoHead";
			if (!StringUtils.isEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Without webUrl, nothing is put into the bundle further down even if type is
					// present, and the toast appears only in debug mode.
					if (jsonObject.has("webUrl")) {
						webUrl = jsonObject.getString("webUrl");
					} else if(Logger.getDebugMode()){
						KdsToast.showMessage(context, "[消息数据异常]: webUrl 不存在!");
					}
					if (jsonObject.has("type")) {
						type = jsonObject.getString("type") ;
					}
					if (jsonObject.has("src_TitleVisibility")) {
						titleVisibility = jsonObject.getString("src_TitleVisibility");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(Logger.getDebugMode()){
						KdsToast.showMessage(context, "[消息数据异常]: " + data);
					}
				}
			}
			// The bundle is cleared on every open, even when no webUrl was found, so a URL from an
			// earlier notification cannot carry over.
			if (null != TgConstants.notificationBundle) {// 此处重用了bundle
				TgConstants.notificationBundle.clear();
			} else {
				TgConstants.notificationBundle = new Bundle();
			}
			// All three keys are written together, and only when webUrl was parsed.
			if (webUrl != null) {
				TgConstants.notificationBundle.putString("key_webUrl", webUrl);
				TgConstants.notificationBundle.putString("key_type", type);
				TgConstants.notificationBundle.putString("src_TitleVisibility", titleVisibility);
			}

			// 判断app进程是否存活
			if (KActivityMgr.mainActivityStatus != KActivityMgr.ActivityStatus.ON_DESTROY) {
				Logger.i("NotificationReceiver", "the app process is Alive");
                try {
					// The main activity is resolved by class name, and if the class is missing the
					// exception is only printed and nothing is started.
					Intent i = new Intent(context, Class.forName("kds.szkingdom.modemain.android.phone.UserMainActivity"));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Logger.i("NotificationReceiver", "the app process is dead");
				// 如果app进程已经被杀死，重新启动app

				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(launchIntent);
			}
		}
	}
	
	/**
     * 通过meta-data, 获取当前的渠道信息
     * @param context
     * @return
     */
    private String getAppMetaData(Context context) {
        String resultData;
        try {
            // The channel comes from application meta-data, and a NameNotFoundException yields an
            // empty string, which matches neither channel.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            resultData = applicationInfo.metaData.getString("JPUSH_SETALIAS");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            resultData = "";
        }
        return resultData;
    }

}
