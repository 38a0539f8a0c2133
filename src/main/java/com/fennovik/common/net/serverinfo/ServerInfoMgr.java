package com.fennovik.common.net.serverinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fennovik.android.phone.R;

/**
 * The stations known to the app, and the default station of each function id. The list starts from
 * the setting R.array.kds_stations (loadFromResources) and is kept in preferences ("kds_stations")
 * after init replaces it (clearAllServers, insertServerInfo, addFromDBToCache).
 */
public class ServerInfoMgr {
	private static final String PREFS = "kds_stations";
	private static final ServerInfoMgr instance = new ServerInfoMgr();

	private final List<ServerInfo> servers = new ArrayList<ServerInfo>();
	private final Map<Integer, ServerInfo> defaults = new HashMap<Integer, ServerInfo>();
	private Context context;

	public static ServerInfoMgr getInstance() {
		return instance;
	}

	/**
	 * Loads the stations of the setting R.array.kds_stations, one "type|name|address|subFunUrl|httpsPort"
	 * an item, and makes the first station of each type its default.
	 */
	public synchronized void loadFromResources(Context ctx) {
		context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		servers.clear();
		defaults.clear();
		for (String item : ctx.getResources().getStringArray(R.array.kds_stations)) {
			String[] p = item.split("\\|", -1);
			ServerInfo s = new ServerInfo(p[2], Integer.parseInt(p[0].trim()), p[1], p[2], true, Integer.parseInt(p[4].trim()));
			s.setSubFunUrl(p[3]);
			addServerInfo(s);
		}
	}

	/** The application context given to loadFromResources, or null before it. */
	public Context getContext() {
		return context;
	}

	public synchronized void addServerInfo(ServerInfo s) {
		servers.add(s);
		if (!defaults.containsKey(s.getServerType())) {
			defaults.put(s.getServerType(), s);
		}
	}

	/** The default station of the function id: the one set last, else the first of that type. */
	public synchronized ServerInfo getDefaultServerInfo(int serverType) {
		ServerInfo s = defaults.get(serverType);
		if (s == null) {
			List<ServerInfo> list = getServerInfos(serverType);
			s = list.isEmpty() ? null : list.get(0);
		}
		return s;
	}

	/** Makes the station the default of its current server type. */
	public synchronized void setDefaultServerInfo(ServerInfo s) {
		defaults.put(s.getServerType(), s);
	}

	public synchronized void setIP(int serverType, ServerInfo s) {
		defaults.put(serverType, s);
	}

	public ServerInfo getServerInfo(int serverType) {
		return getDefaultServerInfo(serverType);
	}

	public synchronized List<ServerInfo> getServerInfos(int serverType) {
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		for (ServerInfo s : servers) {
			if (s.getServerType() == serverType) {
				list.add(s);
			}
		}
		return list;
	}

	public List<ServerInfo> getServerInfoList(int serverType) {
		return getServerInfos(serverType);
	}

	public synchronized List<ServerInfo> getServerInfoList() {
		return new ArrayList<ServerInfo>(servers);
	}

	public synchronized List<ServerInfo> getServerInfosByUrl(String address) {
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		for (ServerInfo s : servers) {
			if (s.getAddress().equals(address)) {
				list.add(s);
			}
		}
		return list;
	}

	/** Empties the list in memory. */
	public synchronized void clearServer() {
		servers.clear();
	}

	/** Empties the stored list. */
	public synchronized void clearAllServers() {
		if (context != null) {
			prefs().edit().remove("servers").commit();
		}
	}

	/** Stores the list in memory. */
	public synchronized void insertServerInfo() {
		if (context == null) {
			return;
		}
		JSONArray a = new JSONArray();
		for (ServerInfo s : servers) {
			a.put(new JSONArray().put(s.getServerFlag()).put(s.getServerType()).put(s.getServerName()).put(s.getAddress())
					.put(s.getSubFunUrl()).put(s.getHttpsPort()));
		}
		prefs().edit().putString("servers", a.toString()).commit();
	}

	/** Replaces the list in memory by the stored one, when one is stored. */
	public synchronized void addFromDBToCache() {
		String stored = context == null ? null : prefs().getString("servers", null);
		if (stored == null) {
			return;
		}
		try {
			JSONArray a = new JSONArray(stored);
			servers.clear();
			for (int i = 0; i < a.length(); i++) {
				JSONArray p = a.getJSONArray(i);
				ServerInfo s = new ServerInfo(p.getString(0), p.getInt(1), p.getString(2), p.getString(3), true, p.getInt(5));
				s.setSubFunUrl(p.getString(4));
				servers.add(s);
			}
		} catch (Exception e) {
			Log.w("ServerInfoMgr", "stored stations unreadable", e);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
