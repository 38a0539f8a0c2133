package com.fennovik.common.app.state;

import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.server.ServerManager;

/** The site (type 8 server) the app works with, re-read after the site selection saves. */
public final class ServerState {
    private static ServerInfo site;

    private ServerState() {
    }

    public static void refresh() {
        site = ServerManager.getInstance().getServer(8);
    }

    public static ServerInfo getSite() {
        return site;
    }
}
