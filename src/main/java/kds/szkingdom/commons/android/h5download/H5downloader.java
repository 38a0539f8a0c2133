package kds.szkingdom.commons.android.h5download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Updates the H5 trade package. When the init reply names a newer version the handler hears 3;
 * download() fetches the zip (progress 4) and keeps its path as the pending package
 * (kds_configs/JIAO_YI_H5_ZIP_PATH) before 5; upZip() or, for the pending package,
 * resetUpZipH5() unpacks it, makes the unpacked folder the one the trade pages load from
 * (kds_configs/JIAO_YI_H5_DIR, read by Configs), clears the pending path and sends 6. A package
 * that fails to download or unpack is dropped, and the handler hears 4 with the failure as its text.
 */
public class H5downloader {
	private static final String PREFS = "kds_configs";
	private final Handler handler;
	private String downloadAddr;
	private String zipPath;

	public H5downloader(String downloadAddr, String localFile, int threadCount, Context context, Handler handler) {
		this.downloadAddr = downloadAddr;
		this.zipPath = localFile;
		this.handler = handler;
	}

	/** For the pending package at h5ZipPath. */
	public H5downloader(Context context, String h5ZipPath, Handler handler) {
		this.zipPath = h5ZipPath;
		this.handler = handler;
	}

	public void getDownloaderInfors_release() {
		checkVersion(KdsSysConfig.h5_versionNum_release);
	}

	public void getDownloaderInfors_beta() {
		checkVersion(KdsSysConfig.h5_versionNum_beta);
	}

	private void checkVersion(String serverVersion) {
		String localVersion = SharedPreferenceUtils.getPreference(PREFS, "JIAO_YI_H5_VERSION", "");
		if (!StringUtils.isEmpty(serverVersion) && compareVersions(serverVersion, localVersion) > 0) {
			SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_VERSION_NEW", serverVersion);
			handler.sendEmptyMessage(3);
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceFirst("^0+(?=\\d)", "") : "";
			String q = i < y.length ? y[i].replaceFirst("^0+(?=\\d)", "") : "";
			int c = p.matches("\\d+") && q.matches("\\d+") && p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public void download() {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(downloadAddr).openConnection();
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(zipPath);
					byte[] buf = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							handler.sendMessage(Message.obtain(handler, 4, (int) ((long) done * 100 / total), 0, ""));
						}
					}
					out.close();
					in.close();
					SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_ZIP_PATH", zipPath);
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
					new File(zipPath).delete();
					handler.sendMessage(Message.obtain(handler, 4, 0, 0, "，下载失败"));
				} finally {
					closeQuietly(out);
					closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/** Unpacks and applies the package just downloaded. */
	public void upZip() {
		resetUpZipH5();
	}

	/** Unpacks the pending package beside its zip and makes that folder the trade root. */
	public void resetUpZipH5() {
		File dir = new File(zipPath + "_h5");
		ZipInputStream zip = null;
		OutputStream out = null;
		try {
			zip = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buf = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				out = new FileOutputStream(target);
				for (int n; (n = zip.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				out = null;
			}
			zip.close();
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_ZIP_PATH", "");
			new File(zipPath).delete();
			handler.sendMessage(Message.obtain(handler, 4, 0, 0, "，解压失败"));
			return;
		} finally {
			closeQuietly(out);
			closeQuietly(zip);
		}
		SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_DIR", dir.getPath());
		SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_ZIP_PATH", "");
		String newVersion = SharedPreferenceUtils.getPreference(PREFS, "JIAO_YI_H5_VERSION_NEW", "");
		if (!StringUtils.isEmpty(newVersion)) {
			SharedPreferenceUtils.setPreference(PREFS, "JIAO_YI_H5_VERSION", newVersion);
		}
		handler.sendEmptyMessage(6);
	}
}
