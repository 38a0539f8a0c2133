package com.fennovik.android.phone.utils;

import android.content.Context;

import java.io.File;

/** Drops the stored chart snapshots (files stockInfo_* that HQCacheSaveExecutor writes) when a detail screen closes. */
public class ClearCache {
	public static void clearCache(Context context) {
		String[] names = context.fileList();
		for (String name : names) {
			if (name.startsWith("stockInfo_")) {
				new File(context.getFilesDir(), name).delete();
			}
		}
	}
}
