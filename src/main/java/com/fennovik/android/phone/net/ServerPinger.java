package com.fennovik.android.phone.net;

import com.fennovik.android.phone.netreq.PINGReq;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.server.ServerConfig;

/** The site selection's station test of one portal entry. */
public final class ServerPinger {
    private ServerPinger() {
    }

    public static void ping(INetReceiveListener listener, ServerConfig server, String flag) {
        PINGReq.reqPing(listener, server.toServerInfo(), flag);
    }
}
