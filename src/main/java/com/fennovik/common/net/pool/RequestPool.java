package com.fennovik.common.net.pool;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.service.NetMsg;

/** The old screens' sender (RequestDispatcher) under the name the half-screen order pad uses. */
public final class RequestPool {
	private static final RequestPool instance = new RequestPool();

	private RequestPool() {
	}

	public static RequestPool getInstance() {
		return instance;
	}

	public void send(NetMsg request) {
		RequestDispatcher.send(request);
	}
}
