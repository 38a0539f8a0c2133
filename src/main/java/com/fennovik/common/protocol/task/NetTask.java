package com.fennovik.common.protocol.task;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.TradeRequest;

/** A request to the given server entry, the vote screens' name for the trade request. */
public class NetTask extends TradeRequest {
	public NetTask(String key, RequestMode mode, AProtocol msg, ServerInfo server, INetReceiveListener listener) {
		super(key, mode, msg, server, listener);
	}
}
