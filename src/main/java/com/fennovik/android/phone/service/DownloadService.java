/*
 * Chooses the beta or release download URL, then downloads it on a new thread into kds_upgrade.apk
 * in the external cache, or in the internal cache when there is none. On success it opens the
 * package installer with the file. The service stops itself for this start id after the thread
 * ends, whether or not the download worked.
 */
package com.fennovik.android.phone.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.AsyncImageLoader;

import java.io.File;

/**
 * Downloads the new app package of the upgrade the init reply announced (extra KDS_UPGRADE_TYPE
 * "release" or "beta") and hands it to the system installer.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, or any extra other than "beta", selects the release URL.
		boolean beta = intent != null && "beta".equals(intent.getStringExtra("KDS_UPGRADE_TYPE"));
		final String url = beta ? KdsSysConfig.upgradeDownloadUrl_beta : KdsSysConfig.upgradeDownloadUrl_release;
		final File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "kds_upgrade.apk");
		new Thread() {
			@Override
			public void run() {
				if (url != null && new AsyncImageLoader().loadImageFromUrl(url, file)) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				stopSelf(startId);
			}
		}.start();
		// After being killed the service is not restarted, so the system does not retry an
		// interrupted download.
		return START_NOT_STICKY;
	}
}
