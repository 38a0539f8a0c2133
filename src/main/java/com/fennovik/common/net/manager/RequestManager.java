package com.fennovik.common.net.manager;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.service.NetMsg;

/** The old screens' request queue, over the dispatcher: requests go out at once. */
public final class RequestManager {
	private static final RequestManager instance = new RequestManager();

	private RequestManager() {
	}

	public static RequestManager getInstance() {
		return instance;
	}

	public void send(NetMsg request) {
		RequestDispatcher.send(request);
	}

	/** Clears the requests waiting to go out; the engine sends each at once, so none waits here. */
	public static void reset() {
	}
}
