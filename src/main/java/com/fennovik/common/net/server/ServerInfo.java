package com.fennovik.common.net.server;

/** A portal entry as the super-user and news screens name it (see ServerConfig). */
public class ServerInfo extends ServerConfig {
    public ServerInfo(int type, int mode, String flag, String name, String url, boolean selected) {
        super(type, mode, flag, name, url, selected);
    }
}
