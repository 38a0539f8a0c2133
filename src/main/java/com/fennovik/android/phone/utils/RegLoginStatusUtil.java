package com.fennovik.android.phone.utils;

import android.content.Context;
import android.content.Intent;

/** Tells the trade module the phone number of the user who just logged in (broadcast). */
public class RegLoginStatusUtil {
	private final Context context;

	public RegLoginStatusUtil(Context context) {
		this.context = context;
	}

	public void sendTelephoneToJYMode(String telephone) {
		Intent intent = new Intent("action.reglogin.telephone");
		intent.setPackage(context.getPackageName());
		intent.putExtra("telephone", telephone);
		context.sendBroadcast(intent);
	}
}
