package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.Intent;

import com.fennovik.android.phone.config.SysConfigs;

/** Tells the trade module this device's mark (model and id), which trades carry. */
public class MarkInfoUtil {
	private final Context context;

	public MarkInfoUtil(Context context) {
		this.context = context;
	}

	public void sendMarkInfoToJYMode() {
		Intent intent = new Intent("action.reglogin.markinfo");
		intent.putExtra("markInfo", SysConfigs.getDeviceAddress());
		context.sendBroadcast(intent);
	}
}
