package com.fennovik.common.protocol.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.protocol.AProtocol;

/** A trade request to the given trade server entry (the trade station when there is none). */
public class TradeRequest extends HttpRequest {
	public TradeRequest(String key, RequestMode mode, AProtocol msg, ServerInfo server, INetReceiveListener listener) {
		super(key, mode, msg, RequestOptions.create(server == null ? 8 : server.getMode()), listener);
	}
}
