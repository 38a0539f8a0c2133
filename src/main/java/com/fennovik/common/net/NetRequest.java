package com.fennovik.common.net;

import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;

/** An old-style trade request under the name the warrant screen keeps it. */
public class NetRequest extends HttpRequest {
	public NetRequest(String key, RequestMode mode, AProtocol msg,
			RequestOptions options, INetReceiveListener listener) {
		super(key, mode, msg, options, listener);
	}
}
