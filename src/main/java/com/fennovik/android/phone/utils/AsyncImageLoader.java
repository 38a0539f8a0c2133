/*
 * The two load methods start a new thread on each call and return before the image arrives, with
 * null or, in the file variant, an image already on disk. Each worker's result, null on any
 * failure, goes through post to the main-looper handler, which calls the callback with the
 * drawable and the url. The file variant downloads through loadImageFromUrl, which writes to a
 * temporary part file and renames it into place. So the cache name that file.exists() checks
 * appears only for a complete download.
 */
package com.fennovik.android.phone.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images over HTTP off the UI thread and hands them back on it; can keep them as files.
 */
public class AsyncImageLoader {
	public interface ImageCallBack {
		void imageLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Downloads url into file (blocking); false when it fails. */
	public boolean loadImageFromUrl(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File part = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			file.getParentFile().mkdirs();
			// Kept in the target's own directory so renameTo is a move within one folder, and a
			// failed download never leaves a file under the cache name.
			part = File.createTempFile("img_", ".part", file.getParentFile());
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// After a successful rename, part names no file any more, so the delete in finally
			// does nothing.
			if (!part.renameTo(file)) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			if (part != null) {
				part.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public Drawable loadDrawable(final String url, final ImageCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				InputStream in = null;
				try {
					in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, "src");
					in.close();
				} catch (Exception e) {
					drawable = null;
				} finally {
					closeQuietly(in);
				}
				post(callBack, drawable, url);
			}
		}.start();
		// Always null; the image reaches the caller only through imageLoaded.
		return null;
	}

	/** As loadDrawable, keeping the image in a cache file; a cached image is returned at once. */
	public Drawable loadDrawableAsFileCache(final String url, final ImageCallBack callBack) {
		// The same url always maps to the same file name in the temp directory, so a later call
		// finds the earlier download.
		final File file = new File(System.getProperty("java.io.tmpdir"), "kds_img_" + MD5.makeMd5Sum(url.getBytes()));
		if (file.exists()) {
			return Drawable.createFromPath(file.getPath());
		}
		new Thread() {
			@Override
			public void run() {
				// On a failed download the callback still runs, with a null drawable.
				Drawable drawable = loadImageFromUrl(url, file) ? Drawable.createFromPath(file.getPath()) : null;
				post(callBack, drawable, url);
			}
		}.start();
		return null;
	}

	private void post(final ImageCallBack callBack, final Drawable drawable, final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.imageLoaded(drawable, url);
			}
		});
	}
}
