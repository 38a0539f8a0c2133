package com.fennovik.common.net.sender;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.service.NetMsg;

/** Sends a built old-style request through the one engine (as RequestDispatcher does). */
public final class NetMsgSender {
	private static final NetMsgSender instance = new NetMsgSender();

	private NetMsgSender() {
	}

	public static NetMsgSender getInstance() {
		return instance;
	}

	public void send(NetMsg request) {
		RequestDispatcher.send(request);
	}
}
