package com.fennovik.commons.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/** The array under key in a JSON object's text, or defaultValue when there is none. */
	public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray(key);
			return array != null ? array : defaultValue;
		} catch (JSONException | NullPointerException e) {
			return defaultValue;
		}
	}
}
