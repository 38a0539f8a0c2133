package com.fennovik.android.phone.config;

/** Chart settings: whether the user's own moving-average periods (KlineStateMgr) replace the server's. */
public class KConfigs {
	public static boolean hasCustomKlineMA = true;
}
