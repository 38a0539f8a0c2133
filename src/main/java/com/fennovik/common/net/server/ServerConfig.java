package com.fennovik.common.net.server;

import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.serverinfo.ServerInfo;

/**
 * One portal entry of the old app: its portal type code, the app's server type it serves (1
 * system, 2 news, 4 quotes, 8 trade, ...), a flag, a name and the address. The old screens see
 * the same entry as ServerConfig, ServerInfo or ServerItem.
 */
public class ServerConfig {
    protected final int type;
    protected final int mode;
    protected final String flag;
    protected final String name;
    protected String url;
    protected final boolean selected;

    public ServerConfig(int type, int mode, String flag, String name, String url, boolean selected) {
        this.type = type;
        this.mode = mode;
        this.flag = flag;
        this.name = name;
        this.url = url;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The entry as a station of the engine, under the function id its server type maps to. */
    public ServerInfo toServerInfo() {
        return new ServerInfo(flag, RequestOptions.funcIdOf(mode), name, url, true, 0);
    }
}
