package com.fennovik.common.net.http;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** An old-style request: a message for a function tag, sent once to the server its options name. */
public class HttpRequest extends NetMsg {
    public HttpRequest(String key, RequestMode mode, AProtocol msg, RequestOptions options, INetReceiveListener listener) {
        super(key, (mode == null ? RequestMode.normal : mode).level, msg, options.connInfo(key), false, listener);
    }
}
