package com.fennovik.android.phone.iact.agent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent list of the last chat login, kept per app: {"<app>": [[agent id, service id, avatar
 * key, agent name, phone], ...]}.
 */
public class AgentCache {
	private final SharedPreferences prefs;

	public AgentCache(Context context) {
		prefs = context.getSharedPreferences("iact_agents", Context.MODE_PRIVATE);
	}

	public String load() {
		return prefs.getString("agents", "{}");
	}

	public void save(String appKey, String[][] agents) {
		JSONArray rows = new JSONArray();
		for (String[] agent : agents) {
			JSONArray row = new JSONArray();
			for (String field : agent) {
				row.put(field);
			}
			rows.put(row);
		}
		try {
			prefs.edit().putString("agents", new JSONObject(load()).put(appKey, rows).toString()).apply();
		} catch (JSONException e) {
			prefs.edit().remove("agents").apply();
		}
	}

	/** The app's agent rows; none when the cache has none or cannot be read. */
	public static String[][] parseAgents(String json, String appKey) {
		try {
			JSONArray rows = new JSONObject(json).optJSONArray(appKey);
			String[][] agents = new String[rows == null ? 0 : rows.length()][];
			for (int i = 0; i < agents.length; i++) {
				JSONArray row = rows.getJSONArray(i);
				agents[i] = new String[row.length()];
				for (int k = 0; k < row.length(); k++) {
					agents[i][k] = row.getString(k);
				}
			}
			return agents;
		} catch (JSONException e) {
			return new String[0][];
		}
	}
}
