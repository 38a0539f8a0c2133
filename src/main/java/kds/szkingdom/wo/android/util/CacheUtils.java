package kds.szkingdom.wo.android.util;

import java.io.File;
import java.text.DecimalFormat;

import android.content.Context;
import android.webkit.WebView;

/** The app's cache: its size as text, and clearing the web views' cache and the cache folder. */
public class CacheUtils {
	private final Context context;

	public CacheUtils(Context context) {
		this.context = context;
	}

	public static String getCacheSize(File dir) throws Exception {
		long size = sizeOf(dir);
		if (size < 1024) {
			return size + "B";
		}
		DecimalFormat f = new DecimalFormat("0.00");
		if (size < 1024 * 1024) {
			return f.format(size / 1024.0) + "KB";
		}
		return f.format(size / (1024.0 * 1024)) + "MB";
	}

	public void clearWebViewCache() {
		try {
			new WebView(context).clearCache(true);
		} catch (RuntimeException e) {
			// no web view on this device: only the files go
		}
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		delete(context.getCacheDir(), false);
	}

	private static long sizeOf(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long n = 0;
		File[] children = f.listFiles();
		for (File c : children == null ? new File[0] : children) {
			n += sizeOf(c);
		}
		return n;
	}

	private static void delete(File f, boolean self) {
		File[] children = f.listFiles();
		for (File c : children == null ? new File[0] : children) {
			delete(c, true);
		}
		if (self) {
			f.delete();
		}
	}
}
