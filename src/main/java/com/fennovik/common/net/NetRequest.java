package com.fennovik.common.net;

/** An old-style trade request under the name the warrant screen keeps it. */
public class NetRequest extends com.fennovik.common.net.http.HttpRequest {
	public NetRequest(String key, RequestMode mode, com.fennovik.common.protocol.AProtocol msg,
			com.fennovik.common.net.options.RequestOptions options, com.fennovik.common.net.receiver.INetReceiveListener listener) {
		super(key, mode, msg, options, listener);
	}
}
