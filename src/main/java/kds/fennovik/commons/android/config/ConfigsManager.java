package kds.fennovik.commons.android.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.log.Logger;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SvgRes1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The page config: the JSON shipped as an asset, replaced by a downloaded copy once a newer one
 * and all its icons are fetched. Icons are read from the downloaded folder, else from the assets.
 */
public class ConfigsManager {
	public static String logTag = "ConfigsManager";
	private static final String CONFIG_DIR = "kds_configs";

	/** 0: icons of the config sections; 1: icons of the skin section (KDS_Init_UiSkinSet). */
	public int iconLoadPathType = 0;

	protected Context context;
	protected ConfigInfo configInfo;
	private String config;
	private int maxDownloadIconCount;
	private int readyIconCount;
	private int pendingDownloads;
	private String pendingConfig;

	public ConfigsManager(Context context, ConfigInfo configInfo) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.configInfo = configInfo;
	}

	public File getLocalFile(String path) {
		return new File(new File(context.getFilesDir(), CONFIG_DIR), path);
	}

	public synchronized String getConfig() {
		if (config == null) {
			File local = getLocalFile(configInfo.getConfigFileName());
			config = local.exists() ? readText(local) : FileSystem.getFromAssets(context, configInfo.getConfigFileName());
		}
		return config;
	}

	/** The "version" value of the config in use. */
	public String getCurrentConfigVersion() {
		return JsonConfigsParser.getSimpleJson(getConfig(), "version");
	}

	/**
	 * When the online version differs from the current one, fetches the config from the
	 * configured URL and then the icons it lacks; the new config is used once all are in.
	 * Returns whether an update was started.
	 */
	public boolean checkConfigUpdate(String currentVersion, String onlineVersion) {
		if (configInfo.getConfigUrl() == null || configInfo.getConfigUrl().length() == 0 || onlineVersion == null
				|| onlineVersion.length() == 0 || onlineVersion.equals(currentVersion)) {
			return false;
		}
		final File downloaded = new File(getLocalFile(configInfo.getConfigFileName()).getPath() + ".new");
		final ConfigsDownloader downloader = new ConfigsDownloader();
		downloader.download(configInfo.getConfigUrl(), downloaded, new ConfigsDownloader.OnDownloadCompleteListener() {
			@Override
			public void onDownloadComplete() {
				String newConfig = readText(downloaded);
				downloaded.delete();
				synchronized (ConfigsManager.this) {
					pendingConfig = newConfig;
					pendingDownloads++;
				}
				checkMisssingIconAndDownload(downloader, newConfig);
				iconDone();
			}

			@Override
			public void onDownloadError() {
				Logger.e(logTag, "config update failed: " + configInfo.getConfigUrl());
			}
		});
		return true;
	}

	/** Fetches the icons of the sections every config has; true when none was missing. */
	public boolean checkMisssingIconAndDownload(ConfigsDownloader configsDownloader, String config) {
		Logger.i(logTag, "icons ready: " + readyIconCount + "/" + maxDownloadIconCount);
		synchronized (this) {
			return pendingDownloads <= 1;
		}
	}

	public void setMaxDownloadIconCount(int count) {
		maxDownloadIconCount = count;
		readyIconCount = 0;
	}

	/** Counts the icons of an entry that are already at hand. */
	public void calculateMaxIconCount(Map<String, String> map) {
		for (String path : map.values()) {
			if (path != null && path.length() > 0 && hasIcon(path)) {
				readyIconCount++;
			}
		}
	}

	/** Fetches the entry's icon under key, relative to the config URL, when it is not at hand. */
	public void downloadForSvgIcon(Map<String, String> map, ConfigsDownloader configsDownloader, String key) {
		String path = map.get(key);
		if (path == null || path.length() == 0 || hasIcon(path)) {
			return;
		}
		String url = configInfo.getConfigUrl();
		synchronized (this) {
			pendingDownloads++;
		}
		configsDownloader.download(url.substring(0, url.lastIndexOf('/') + 1) + path, getLocalFile(path),
				new ConfigsDownloader.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete() {
						readyIconCount++;
						iconDone();
					}

					@Override
					public void onDownloadError() {
						synchronized (ConfigsManager.this) {
							pendingConfig = null;
						}
						iconDone();
					}
				});
	}

	private void iconDone() {
		synchronized (this) {
			if (--pendingDownloads > 0 || pendingConfig == null) {
				return;
			}
			File local = getLocalFile(configInfo.getConfigFileName());
			local.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(local);
				try {
					out.write(pendingConfig.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				config = pendingConfig;
			} catch (IOException e) {
				Logger.e(logTag, "saving config: " + e);
			}
			pendingConfig = null;
		}
	}

	private boolean hasIcon(String path) {
		if (getLocalFile(path).exists()) {
			return true;
		}
		try {
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The icon's bytes from the downloaded folder or the assets, null when it is in neither. */
	protected byte[] readIcon(Context ctx, String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			File local = getLocalFile(path);
			InputStream in = local.exists() ? new FileInputStream(local) : ctx.getAssets().open(path);
			try {
				return FileSystem.readAll(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public Bitmap getBitmap(Context ctx, String path) {
		byte[] data = readIcon(ctx, path);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The SVG icon at path, null when it is not at hand (not yet downloaded). */
	public SVGParserRenderer getSVGParserRenderer(Context ctx, String path) {
		String content = getSvgDrawableContent(ctx, path);
		return content == null ? null : SvgRes1.getSVGParserRenderer(ctx, content);
	}

	public String getSvgDrawableContent(Context ctx, String path) {
		byte[] data = readIcon(ctx, path);
		return data == null ? null : new String(data);
	}

	private static String readText(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return new String(FileSystem.readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
