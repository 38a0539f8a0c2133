/*
 * Dispatches JPush SDK broadcasts by action. Custom messages are handed to NotificationShow to
 * post a local notification. For received notifications, alerts (newsType "1") are recorded in
 * "yuJingName_data" preferences, with each alert's newsTime as the key prefix, a red-point
 * broadcast follows, and the method returns. Other received notifications store their message type
 * and are re-sent as the package-prefixed "received" action. For opened notifications, alerts open
 * the stock detail screen and are marked read, and the red point follows the unread count. Other
 * opened notifications are forwarded as the package-prefixed "opened" action that ClickReceiver
 * handles. getUnreadInfos reads back the newsTime set and the per-time read flags that these
 * branches write.
 */
package com.fennovik.android.phone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.SysInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.d(TAG,"[JPushReceiver] 接收Registration Id : " + regId);
		} else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.d(TAG,"[JPushReceiver] 接收到推送下来的自定义消息: "+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// The whole bundle is passed on, and NotificationShow reads EXTRA_MESSAGE and
			// EXTRA_EXTRA from it.
			new NotificationShow(context).showNotify(bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					// newsType "1" marks an alert, and the early return below means alerts never
					// get the generic "received" rebroadcast.
					if(json.has("newsType") && json.getString("newsType").equals("1")){
						// The set of newsTime strings indexes every stored alert and starts empty
						// when nothing has been saved yet. A repeated newsTime adds no set entry,
						// but the counter still rises and the per-time keys are overwritten.
						Set<String> yuJingStrs = KdsSysConfig.GetStringSet("yuJingName_data","name_yj_info_counts_times");
						if(yuJingStrs == null){
							yuJingStrs = new HashSet<String>();
						}
						yuJingStrs.add(json.getString("newsTime"));
						KdsSysConfig.setStringSet("yuJingName_data", yuJingStrs, "name_yj_info_counts_times");
						// newsTime is the key prefix for per-alert fields, e.g. newsTime "0930"
						// gives the key "0930name_yj_stockCode".
						String time = json.getString("newsTime");
						SharedPreferenceUtils.setPreference("yuJingName_data", "currentYJTime", time);
						SharedPreferenceUtils.setPreference("yuJingName_data", "currentYJType", "预警提醒");
						SharedPreferenceUtils.setPreference("yuJingName_data", "currentYJStockName", json.getString("stockName"));
						SharedPreferenceUtils.setPreference("yuJingName_data", "currentYJMSG", content);
						// This counter rises by one per alert, e.g. 2 becomes 3, and is separate
						// from the unread count that getUnreadInfos derives from the read flags.
						int yjInfoCounts = SharedPreferenceUtils.getPreference("user_data", "name_ts_info_counts", Integer.valueOf(0)).intValue();
						SharedPreferenceUtils.setPreference("user_data", "name_ts_info_counts", Integer.valueOf(yjInfoCounts+1));
						SharedPreferenceUtils.setPreference("yuJingName_data",time+"name_yj_stockName", json.getString("stockName"));
						SharedPreferenceUtils.setPreference("yuJingName_data",time+"name_yj_stockCode", json.getString("stockCode"));
						SharedPreferenceUtils.setPreference("yuJingName_data",time+"name_yj_marketId", json.getString("marketId"));
						SharedPreferenceUtils.setPreference("yuJingName_data",time+"name_yj_stockMSG", content);
						context.sendBroadcast(new Intent("action.notification.REDPOINT_VISIBLE"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Logger.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			
			Logger.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Logger.d(TAG, "[JPushReceiver] 接收到推送下来的通知的extras: " + extras);
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					// The type is saved only when webUrl and type are both present; otherwise the
					// previously stored value is left as is.
					if(json.has("webUrl") && json.has("type")){
						SharedPreferenceUtils.setPreference("jPushName","key_message_type", json.getString("type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Extras are attached only when non-empty, so receivers of this action must allow the
			// "extras" extra to be absent.
			Intent msgIntent = new Intent(context.getPackageName() + "."+ "action.notification.received");
			if (!StringUtils.isEmpty(extras)) {
				msgIntent.putExtra("extras", extras);
			}
			context.sendBroadcast(msgIntent);
		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			Logger.d(TAG, "[JPushReceiver] 用户点击打开了通知 message:" + message + ",extras:" +extras);
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					
					// For an opened alert, the stock is added to the cache before the detail
					// screen is started.
					if(json.has("newsType") && json.getString("newsType").equals("1")){
						StockCacheInfo stock = new StockCacheInfo();
						stock.stockName = json.getString("stockName");
						stock.stockCode = json.getString("stockCode");
						// marketId arrives as a string, is parsed as an int and is cast to short
						// for StockCacheInfo.
						stock.marketId = (short) Integer.parseInt(json.getString("marketId"));
						StockCacheInfo.addToCacheList(stock);
						try {
							Intent detailIntent = new Intent(context, Class.forName("kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity"));
							detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							detailIntent.putExtra("HQ_POSITION", 0);
							context.startActivity(detailIntent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						SysInfo.showMessage(context, content);
						// The alert is marked read under its newsTime key first, so the recount
						// just after already leaves this alert out.
						SharedPreferenceUtils.setPreference("yuJingName_data",json.getString("newsTime")+"name_yj_isread", Boolean.valueOf(true));
						if(getUnreadInfos() > 0) {
							context.sendBroadcast(new Intent("action.notification.REDPOINT_VISIBLE"));
						} else {
							context.sendBroadcast(new Intent("action.notification.REDPOINT_GONE"));
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Opening a non-alert notification resets the stored type to "-1", the same default
			// ClickReceiver uses.
			SharedPreferenceUtils.setPreference("jPushName","key_message_type", "-1");
			Intent openedIntent = new Intent(context.getPackageName() + "."+ "action.notification.opened");
			if (!StringUtils.isEmpty(extras)) {
				openedIntent.putExtra("extras", extras);
			}
			context.sendBroadcast(openedIntent);
			// Unlike VISIBLE and GONE above, the cancel action is prefixed with the package name.
			context.sendBroadcast(new Intent(context.getPackageName() + "."+ "action.notification.REDPOINT_CANCEL"));
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection flag defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.w(TAG, "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Logger.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection flag as a boolean, because
		// those keys hold those types; every other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	// 统计未读的预警消息数
	private int getUnreadInfos(){
		// The count is the number of stored newsTime entries whose isread flag is missing or
		// false. For example, three times with one marked read gives 2, and a null or empty set
		// gives 0.
		Set<String> yuJingStrs = KdsSysConfig.GetStringSet("yuJingName_data","name_yj_info_counts_times");
		int counts = 0;
		if(yuJingStrs != null && yuJingStrs.size() > 0){
			Iterator<String> iter = yuJingStrs.iterator();
			while (iter.hasNext()) {
				String time = iter.next();
				boolean isRead = SharedPreferenceUtils.getPreference("yuJingName_data", time+"name_yj_isread", Boolean.valueOf(false)).booleanValue();
				if(!isRead){// 如果是未读则计数
					++counts;
				}
			}
		}
		return counts;
	}

}
