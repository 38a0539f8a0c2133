package kds.fennovik.commons.android.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads the page config: a JSON object whose sections are arrays of objects. */
public class JsonConfigsParser {

	/**
	 * The entries of one section, each as a map of the asked sub-keys ("" when an entry lacks
	 * one); entries holding none of them are left out. Empty when the section is missing.
	 */
	public static List<Map<String, String>> getJsonConfigInfo(String json, String key, String[] subKeys) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray entries = new JSONObject(json).optJSONArray(key);
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				boolean found = false;
				for (String subKey : subKeys) {
					found |= entry.has(subKey);
					map.put(subKey, entry.has(subKey) ? entry.getString(subKey) : "");
				}
				if (found) {
					list.add(map);
				}
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** A top-level text value, or "" when absent. */
	public static String getSimpleJson(String json, String key) {
		try {
			return new JSONObject(json).optString(key, "");
		} catch (JSONException | NullPointerException e) {
			return "";
		}
	}
}
