/*
 * A JSONObject parsed from JSON text; invalid text throws JSONException.
 */
package com.fennovik.commons.json;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONObject extends JSONObject {

	public BaseJSONObject(final String json) throws JSONException {
		super(json);
	}
}
