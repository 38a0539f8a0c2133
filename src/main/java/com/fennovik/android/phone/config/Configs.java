package com.fennovik.android.phone.config;

import android.content.Context;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;

/**
 * Where the H5 trade pages are loaded from: the unpacked trade package when one was downloaded and
 * applied (kds_configs/JIAO_YI_H5_DIR, written by H5downloader), else the pages shipped in the
 * assets.
 */
public class Configs {
	private static final String ASSET_ROOT = "file:///android_asset";
	private static String jiaoYiRoot = null;
	private static String tradeTestUrl = "";

	public static void initJiaoYiURL(Context context) {
		String h5Dir = SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_DIR", "");
		jiaoYiRoot = StringUtils.isEmpty(h5Dir) ? ASSET_ROOT : "file://" + h5Dir;
	}

	/** A new trade package takes effect: the root is read again. */
	public static void resetEnable(Context context) {
		initJiaoYiURL(context);
	}

	/** The URL of a trade page, path beginning with "/". */
	public static String getJiaoYiUrl(Context context, String path) {
		if (jiaoYiRoot == null) {
			initJiaoYiURL(context);
		}
		return jiaoYiRoot + path;
	}

	public static String getTradeTestUrl() {
		return tradeTestUrl;
	}

	public static void setTradeTestUrl(String url) {
		tradeTestUrl = url == null ? "" : url;
	}
}
