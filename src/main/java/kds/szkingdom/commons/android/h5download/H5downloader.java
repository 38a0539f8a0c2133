package kds.szkingdom.commons.android.h5download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Updates the H5 trade package: when the init reply names a newer version it tells the handler to
 * start (3), downloads the zip from the auth station (progress 4, done 5), unpacks it next to the
 * zip (done 6) and records the unpacked folder in kds_configs/JIAO_YI_H5_ZIP_PATH, which
 * Configs.initJiaoYiURL loads the trade pages from.
 */
public class H5downloader {
	private final Context context;
	private final Handler handler;
	private String downloadAddr;
	private String localFile;
	private String h5ZipPath;

	public H5downloader(String downloadAddr, String localFile, int threadCount, Context context, Handler handler) {
		this.downloadAddr = downloadAddr;
		this.localFile = localFile;
		this.context = context;
		this.handler = handler;
	}

	/** For a package already unpacked at h5ZipPath. */
	public H5downloader(Context context, String h5ZipPath, Handler handler) {
		this.context = context;
		this.h5ZipPath = h5ZipPath;
		this.handler = handler;
	}

	public void getDownloaderInfors_release() {
		checkVersion(KdsSysConfig.h5_versionNum_release);
	}

	public void getDownloaderInfors_beta() {
		checkVersion(KdsSysConfig.h5_versionNum_beta);
	}

	private void checkVersion(String serverVersion) {
		String localVersion = SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_VERSION", "");
		if (!StringUtils.isEmpty(serverVersion) && serverVersion.compareTo(localVersion) > 0) {
			SharedPreferenceUtils.setPreference("kds_configs", "JIAO_YI_H5_VERSION_NEW", serverVersion);
			handler.sendEmptyMessage(3);
		}
	}

	public void download() {
		new Thread() {
			@Override
			public void run() {
				try {
					String address = ServerInfoMgr.getInstance().getDefaultServerInfo(204).getUrl() + downloadAddr
							+ new File(localFile).getName();
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(localFile);
					byte[] buf = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							handler.sendMessage(Message.obtain(handler, 4, done * 100 / total, 0, ""));
						}
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Unpacks the downloaded zip into a folder beside it and makes that folder the trade root. */
	public void upZip() {
		try {
			File dir = new File(localFile + "_h5");
			ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(localFile));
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
				OutputStream out = new FileOutputStream(target);
				for (int n; (n = zip.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
			}
			zip.close();
			h5ZipPath = dir.getPath();
			resetUpZipH5();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Makes the unpacked package at h5ZipPath the one the trade pages load from. */
	public void resetUpZipH5() {
		SharedPreferenceUtils.setPreference("kds_configs", "JIAO_YI_H5_ZIP_PATH", h5ZipPath);
		String newVersion = SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_VERSION_NEW", "");
		if (!StringUtils.isEmpty(newVersion)) {
			SharedPreferenceUtils.setPreference("kds_configs", "JIAO_YI_H5_VERSION", newVersion);
		}
		handler.sendEmptyMessage(6);
	}
}
