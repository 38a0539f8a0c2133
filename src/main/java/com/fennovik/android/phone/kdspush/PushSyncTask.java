/*
 * Runs one push sync as an AsyncTask. The constructor fills the request protocol. doInBackground
 * sends it and blocks its worker thread until the network listener reports a status or 60 seconds
 * pass. onPostExecute runs on the main thread: it broadcasts each returned message whose type
 * switch is on, stores the returned timestamp and version through PushHelper, and then stops the
 * owning service whether or not the sync worked.
 */
package com.fennovik.android.phone.kdspush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fennovik.android.phone.BaseAppConfig;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.push.PushSyncProtocol;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the server (function "push_sync") for the user's messages newer than the last timestamp,
 * hands each enabled type on as its push broadcast, keeps the new timestamp, then stops the service.
 */
public class PushSyncTask extends AsyncTask<Void, Void, PushSyncProtocol> {
	private final Context context;
	/**
	 * One object is both request and reply: when the status is SUCCESS, onPostExecute reads count,
	 * newsTypes, contents, timestamp and version from this same instance.
	 */
	private final PushSyncProtocol request = new PushSyncProtocol("push_sync");
	private final Service service;

	public PushSyncTask(Context context, String userName, String productCode, String type, String timestamp, int version, Service service) {
		this.context = context.getApplicationContext();
		this.service = service;
		request.userName = userName;
		request.productCode = productCode;
		request.type = type;
		request.timestamp = timestamp;
		request.version = version;
	}

	@Override
	protected PushSyncProtocol doInBackground(Void... params) {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the lambda record the status. It stays -1 when the listener
		// never reports, so a timeout ends in a null result.
		final int[] status = { -1 };
		RequestDispatcher.send(new HttpRequest("push_sync", RequestMode.low, request, RequestOptions.create(1), (msg, st) -> {
			status[0] = st;
			done.countDown();
		}));
		try {
			// The boolean that await returns is not checked. The status test below still gives
			// null when the wait runs out before the listener fires.
			done.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return null;
		}
		return status[0] == INetReceiveListener.SUCCESS ? request : null;
	}

	@Override
	protected void onPostExecute(PushSyncProtocol reply) {
		if (reply != null) {
			// Types "1", "2" and "3" go to the second, third and fourth switches. Any other type,
			// or a type whose switch is off, is skipped, yet the stored timestamp still moves past
			// it.
			for (int i = 0; i < reply.count; i++) {
				String type = reply.newsTypes[i];
				if ("1".equals(type) && PushSettings.isSecondSwitchOn()) {
					context.sendBroadcast(new Intent(BaseAppConfig.ACTION_Push).setPackage(context.getPackageName()).putExtra("NEWS_GPYJ", reply.contents[i]));
				} else if ("2".equals(type) && PushSettings.isThirdSwitchOn()) {
					context.sendBroadcast(new Intent(BaseAppConfig.ACTION_Push_WDZX).setPackage(context.getPackageName()).putExtra("NEWS_TSZX", reply.contents[i]));
				} else if ("3".equals(type) && PushSettings.isFourthSwitchOn()) {
					context.sendBroadcast(new Intent(BaseAppConfig.ACTION_Push_XXTZ).setPackage(context.getPackageName()).putExtra("NEWS_GG", reply.contents[i]));
				}
			}
			PushHelper.setTimestamp(reply.timestamp);
			PushHelper.setVersion(reply.version);
		}
		// Runs on every outcome, including a null reply, so the service started for this sync ends
		// after each attempt.
		service.stopSelf();
	}
}
