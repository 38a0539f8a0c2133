package com.fennovik.common.net.server;

import com.fennovik.android.phone.R;
import com.fennovik.common.app.session.AppContext;

/** A portal entry as the super-user and news screens name it (see ServerConfig). */
public class ServerInfo extends ServerConfig {
    public ServerInfo(int type, int mode, String flag, String name, String url, boolean selected) {
        super(type, mode, flag, name, url, selected);
    }

    /** The address (host:port) of the app's own portal, from its first auth station. */
    public static String getDefaultAddress() {
        for (String station : AppContext.getContext().getResources().getStringArray(R.array.kds_stations)) {
            String[] f = station.split("\\|", -1);
            if ("204".equals(f[0]))
                return f[2].substring(f[2].indexOf("//") + 2);
        }
        return "";
    }

    /** The entry in use for the server type (see ServerManager), null when the portal lists none. */
    public static ServerInfo get(int mode) {
        return ServerManager.getInstance().getServer(mode);
    }

    public String getAddress() {
        return getUrl();
    }
}
