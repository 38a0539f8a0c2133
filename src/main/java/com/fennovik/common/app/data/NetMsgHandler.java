package com.fennovik.common.app.data;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.service.NetMsg;

/** Hands a request to the old screens' sender. */
public final class NetMsgHandler {
	private NetMsgHandler() {
	}

	public static void handle(NetMsg msg) {
		RequestDispatcher.send(msg);
	}
}
