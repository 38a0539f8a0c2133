/*
 * Holds a context and passes any given alias, together with that context, to
 * JPushInterface.setAlias.
 */
package com.fennovik.android.phone.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtils {
	private Context context;

	public JPushUtils(Context context) {
		this.context = context;
	}

	public void setAlias(String alias) {
		JPushInterface.setAlias(context, alias);
	}
}
