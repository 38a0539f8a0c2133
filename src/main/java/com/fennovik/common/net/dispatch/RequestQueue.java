package com.fennovik.common.net.dispatch;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.service.NetMsg;

/** The old screens' request queue: each request goes out at once through RequestDispatcher. */
public final class RequestQueue {
	private static final RequestQueue instance = new RequestQueue();

	private RequestQueue() {
	}

	public static RequestQueue getInstance() {
		return instance;
	}

	public void add(NetMsg request) {
		RequestDispatcher.send(request);
	}

	public void send(NetMsg request) {
		RequestDispatcher.send(request);
	}
}
