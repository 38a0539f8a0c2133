package com.fennovik.android.phone;

/** The older app's push broadcast actions (one for each message type the push sync brings). */
public class BaseAppConfig {
	public static final String ACTION_Push = "com.fennovik.android.phone.ACTION_Push";
	public static final String ACTION_Push_WDZX = "com.fennovik.android.phone.ACTION_Push_WDZX";
	public static final String ACTION_Push_XXTZ = "com.fennovik.android.phone.ACTION_Push_XXTZ";
}
