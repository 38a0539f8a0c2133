package com.fennovik.common.net.server;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The old app's portal list, by server type, with the entry in use for each type. It starts from
 * the saved list, else from the app's auth stations (kds_stations) as system portals (type 1),
 * and save() keeps it for the next start.
 */
public final class ServerManager {
    private static final String PREFS = "server_data";
    private static final String KEY = "server_list";
    private static ServerManager instance;
    private final List<ServerItem> servers = new ArrayList<ServerItem>();
    private final List<ServerConfig> current = new ArrayList<ServerConfig>();

    private ServerManager() {
        String saved = (String) SharedPrefs.get(PREFS, KEY, "");
        if (saved.length() > 0) {
            for (String line : saved.split("\n")) {
                String[] f = line.split("\\|", -1);
                servers.add(new ServerItem(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3], f[4], false));
            }
        } else {
            for (String station : AppContext.getContext().getResources().getStringArray(R.array.kds_stations)) {
                String[] f = station.split("\\|", -1);
                if ("204".equals(f[0]))
                    servers.add(new ServerItem(65, 1, f[2], f[1], f[2], false));
            }
        }
    }

    public static synchronized ServerManager getInstance() {
        if (instance == null)
            instance = new ServerManager();
        return instance;
    }

    public List getServers(int mode) {
        List<ServerItem> list = new ArrayList<ServerItem>();
        for (ServerItem s : servers)
            if (s.getMode() == mode)
                list.add(s);
        return list;
    }

    public void clear() {
        servers.clear();
        current.clear();
    }

    public void addServer(ServerItem item) {
        servers.add(item);
    }

    /** Makes the entry the one in use for its server type. */
    public void setCurrentServer(ServerConfig config) {
        setServer(config.getMode(), config);
    }

    /** Makes the entry the one in use for the given server type. */
    public void setServer(int mode, ServerConfig config) {
        for (int i = current.size() - 1; i >= 0; i--)
            if (current.get(i).getMode() == mode)
                current.remove(i);
        current.add(new ServerInfo(config.getType(), mode, config.getFlag(), config.getName(), config.getUrl(), true));
    }

    /** The entry in use for the server type: the one set last, else the first listed; null if none. */
    public ServerInfo getServer(int mode) {
        for (ServerConfig c : current)
            if (c.getMode() == mode)
                return (ServerInfo) c;
        for (ServerItem s : servers)
            if (s.getMode() == mode)
                return s;
        return null;
    }

    public void save() {
        StringBuilder sb = new StringBuilder();
        for (ServerItem s : servers) {
            if (sb.length() > 0)
                sb.append('\n');
            sb.append(s.getType()).append('|').append(s.getMode()).append('|').append(s.getFlag()).append('|')
                    .append(s.getName()).append('|').append(s.getUrl());
        }
        SharedPrefs.put(PREFS, KEY, sb.toString());
    }
}
