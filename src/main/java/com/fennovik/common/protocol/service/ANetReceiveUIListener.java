/*
 * Moves each network outcome onto the main thread and then routes it by status to one handler.
 * Every status ends with onShowStatus. Subclasses override onSuccess and onShowStatus; the error
 * handlers show a short toast by default and can be overridden.
 */
package com.fennovik.common.protocol.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;

/**
 * A listener that takes each outcome on the UI thread: onSuccess then onShowStatus(SUCCESS); on a
 * failure the matching onXxxError (which shows a message) then onShowStatus(status).
 */
public abstract class ANetReceiveUIListener implements INetReceiveListener {
	protected Activity activity;

	public ANetReceiveUIListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final NetMsg msg, final int status) {
		// Post always queues, so the handlers run later on the main looper, not inside onReceive,
		// even when onReceive is already called on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(msg, status);
			}
		});
	}

	private void deliver(NetMsg msg, int status) {
		switch (status) {
		case SUCCESS:
			onSuccess(msg, msg.getProtocol());
			break;
		case SERVER_ERROR:
			onServerError(msg);
			break;
		case PARSE_ERROR:
			onParseError(msg);
			break;
		case CONN_ERROR:
			onConnError(msg);
			break;
		case SENT_TIMEOUT:
			onSentTimeout(msg);
			break;
		// Any status not matched above, unknown codes included, goes to onNetError.
		default:
			onNetError(msg);
		}
		// Runs for every status, success or failure, after that status's own handler.
		onShowStatus(status, msg);
	}

	protected void onSuccess(NetMsg msg, AProtocol ptl) {
	}

	protected void onShowStatus(int status, NetMsg msg) {
	}

	protected void onServerError(NetMsg msg) {
		show(msg.getServerMsg());
	}

	protected void onParseError(NetMsg msg) {
		show(text(R.string.err_net_parse));
	}

	protected void onConnError(NetMsg msg) {
		show(text(R.string.err_net_conn));
	}

	protected void onNetError(NetMsg msg) {
		show(text(R.string.err_net_unknown));
	}

	protected void onSentTimeout(NetMsg msg) {
		show(text(R.string.err_net_timeout));
	}

	private String text(int id) {
		return activity == null ? null : activity.getString(id);
	}

	private void show(String message) {
		Context ctx = activity;
		// Nothing is shown without an activity, for a null message such as an unset server text,
		// or once the activity is finishing.
		if (ctx != null && message != null && !activity.isFinishing()) {
			Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		}
	}
}
