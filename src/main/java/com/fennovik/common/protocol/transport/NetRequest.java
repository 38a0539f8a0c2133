/*
 * Gives HttpRequest a second name for the fund screens. The constructor forwards key, mode,
 * message, options and listener unchanged, and nothing else is added or overridden.
 */
package com.fennovik.common.protocol.transport;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;

/** The fund screens' name for an old-style request (HttpRequest). */
public class NetRequest extends HttpRequest {
	public NetRequest(String key, RequestMode mode, AProtocol msg, RequestOptions options, INetReceiveListener listener) {
		super(key, mode, msg, options, listener);
	}
}
