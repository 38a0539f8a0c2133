/*
 * Extends org.json's JSONArray so that the index getters, the indexed puts, put(double), join,
 * toJSONObject and toString(int) catch JSONException, print its stack trace and return a fallback
 * instead of throwing. Object results fall back to null, booleans to false, int and long to 0 and
 * doubles to NaN, so a fallback cannot be told apart from a stored value of that kind. The opt
 * methods, the other puts, isNull, length, equals and toString() only delegate to the superclass.
 */
package com.fennovik.commons.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONArray封装了几个常用方法
 */
public class BaseJSONArray extends JSONArray{

	public BaseJSONArray() {
		super();
	}

	/**
	 * Parses the JSON text and, unlike the getters, lets a JSONException from malformed input
	 * reach the caller.
	 */
	public BaseJSONArray(final String postRequest) throws JSONException {
		super(postRequest);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public boolean equals(final Object object) {
		return super.equals(object);
	}

	@Override
	public Object get(final int i) {
		try {
			return super.get(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// On failure null comes back, so get(3) on a two-element array returns null.
		return null;
	}

	@Override
	public boolean getBoolean(final int i) {
		try {
			return super.getBoolean(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public double getDouble(final int i) {
		try {
			return super.getDouble(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// A failed getDouble returns NaN, like optDouble.
		return Double.NaN;
	}

	@Override
	public int getInt(final int i) {
		try {
			return super.getInt(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// Falls back to 0, like optInt.
		return 0;
	}

	/**
	 * Returns the plain JSONArray from the superclass, not a BaseJSONArray, so getters on the
	 * nested array still throw.
	 */
	@Override
	public JSONArray getJSONArray(final int i) {
		try {
			return super.getJSONArray(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The element is serialized with toString and that text is passed to the BaseJSONObject
	 * constructor; a missing index or a non-object element gives null.
	 */
	@Override
	public BaseJSONObject getJSONObject(final int i) {
		try {
			return new BaseJSONObject(super.getJSONObject(i).toString());
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getLong(final int i) {
		try {
			return super.getLong(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 0L;
	}

	/**
	 * A missing index gives null rather than the empty string that optString would return.
	 */
	@Override
	public String getString(final int i) {
		try {
			return super.getString(i);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isNull(final int i) {
		return super.isNull(i);
	}

	@Override
	public String join(final String separator) {
		try {
			return super.join(separator);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// On failure null is returned.
		return null;
	}

	@Override
	public int length() {
		return super.length();
	}

	/**
	 * The opt methods do not throw and already return their own defaults, so they are delegated
	 * unchanged.
	 */
	@Override
	public Object opt(final int index) {
		return super.opt(index);
	}

	@Override
	public boolean optBoolean(final int index) {
		return super.optBoolean(index);
	}

	@Override
	public boolean optBoolean(final int index, final boolean fallback) {
		return super.optBoolean(index, fallback);
	}

	@Override
	public double optDouble(final int index) {
		return super.optDouble(index);
	}

	@Override
	public double optDouble(final int index, final double fallback) {
		return super.optDouble(index, fallback);
	}

	@Override
	public int optInt(final int index) {
		return super.optInt(index);
	}

	@Override
	public int optInt(final int index, final int fallback) {
		return super.optInt(index, fallback);
	}

	@Override
	public JSONArray optJSONArray(final int index) {
		return super.optJSONArray(index);
	}

	@Override
	public JSONObject optJSONObject(final int index) {
		return super.optJSONObject(index);
	}

	@Override
	public long optLong(final int index) {
		return super.optLong(index);
	}

	@Override
	public long optLong(final int index, final long fallback) {
		return super.optLong(index, fallback);
	}

	@Override
	public String optString(final int index) {
		return super.optString(index);
	}

	@Override
	public String optString(final int index, final String fallback) {
		return super.optString(index, fallback);
	}

	@Override
	public JSONArray put(final boolean value) {
		return super.put(value);
	}

	/**
	 * put(double) rejects NaN and infinite values with JSONException, which here becomes a null
	 * return instead of this array, so a chained put on the result would throw
	 * NullPointerException.
	 */
	@Override
	public JSONArray put(final double value) {
		try {
			return super.put(value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONArray put(final int value) {
		return super.put(value);
	}

	@Override
	public JSONArray put(final long value) {
		return super.put(value);
	}

	@Override
	public JSONArray put(final Object value) {
		return super.put(value);
	}

	/**
	 * Indexed puts throw for a negative index and pad with nulls when the index is past the end;
	 * each failure returns null rather than this array.
	 */
	@Override
	public JSONArray put(final int index, final boolean value) {
		try {
			return super.put(index, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONArray put(final int index, final double value) {
		try {
			return super.put(index, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONArray put(final int index, final int value) {
		try {
			return super.put(index, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONArray put(final int index, final long value) {
		try {
			return super.put(index, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONArray put(final int index, final Object value) {
		try {
			return super.put(index, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Pairs each name with the value at the same position; any JSONException from the superclass
	 * becomes a null result.
	 */
	@Override
	public JSONObject toJSONObject(final JSONArray names) {
		try {
			return super.toJSONObject(names);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Pretty-prints with the given indent; a failure returns null.
	 */
	@Override
	public String toString(final int indentSpaces) {
		try {
			return super.toString(indentSpaces);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
