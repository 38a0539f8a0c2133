package com.fennovik.common.net.server;

/** A portal entry as the start screen builds it (see ServerConfig). */
public class ServerItem extends ServerInfo {
    public ServerItem(int type, int mode, String flag, String name, String url, boolean selected) {
        super(type, mode, flag, name, url, selected);
    }
}
