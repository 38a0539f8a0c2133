/*
 * Fetches one URL per call on its own new thread. It opens an HTTP connection with 10-second
 * connect and read timeouts and reads the whole body into memory. It then writes the body to the
 * target path plus ".part" and renames that file onto the target. A non-200 response or any
 * exception leaves the result false, and the result reaches the listener through the main-looper
 * handler. startDownloadForSvgIcon only resolves savePath through ConfigsManager.getLocalFile
 * before calling download.
 */
package kds.fennovik.commons.android.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches config files and icons over HTTP on a background thread; listeners hear back on the main thread. */
public class ConfigsDownloader {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete();

		void onDownloadError();
	}

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread the
	 * download ran on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Saves the icon at url as savePath in the manager's icon folder. */
	public void startDownloadForSvgIcon(Context context, ConfigsManager configsManager, String url, String savePath,
			OnDownloadCompleteListener listener) {
		download(url, configsManager.getLocalFile(savePath), listener);
	}

	public void download(final String url, final File target, final OnDownloadCompleteListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = conn.getInputStream();
							byte[] data;
							try {
								data = FileSystem.readAll(in);
							} finally {
								in.close();
							}
							// Creates the target's folder first, because FileOutputStream does not
							// create missing directories.
							target.getParentFile().mkdirs();
							File part = new File(target.getPath() + ".part");
							FileOutputStream out = new FileOutputStream(part);
							try {
								out.write(data);
							} finally {
								out.close();
							}
							// The target appears only through this rename, so a failed write
							// leaves just the ".part" file. A failed rename is reported as an
							// error.
							ok = part.renameTo(target);
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Logger.e(ConfigsManager.logTag, "download " + url + ": " + e);
				}
				final boolean success = ok;
				// With a null listener the file is still fetched and saved, but no callback is
				// posted.
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (success) {
								listener.onDownloadComplete();
							} else {
								listener.onDownloadError();
							}
						}
					});
				}
			}
		}).start();
	}
}
