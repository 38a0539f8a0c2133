/*
 * Adds only a public constructor over HttpRequest and passes every argument to it unchanged.
 */
package com.fennovik.common.net;

import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;

/** An old-style request the request factories build (see HttpRequest). */
public class Request extends HttpRequest {
	public Request(String key, RequestMode mode, AProtocol msg, RequestOptions options, INetReceiveListener listener) {
		// HttpRequest treats a null mode as normal and calls options.connInfo(key), so options
		// must not be null.
		super(key, mode, msg, options, listener);
	}
}
