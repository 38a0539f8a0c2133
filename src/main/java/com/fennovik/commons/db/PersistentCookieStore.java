package com.fennovik.commons.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/** A cookie store kept in preferences (CookiePrefsFile), so cookies such as user_id outlive the process. */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS = "CookiePrefsFile";
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		List<Cookie> cookies = getCookies();
		for (int i = cookies.size() - 1; i >= 0; i--) {
			if (cookies.get(i).getName().equals(cookie.getName())) {
				cookies.remove(i);
			}
		}
		if (cookie.getExpiryDate() == null || !cookie.isExpired(new Date())) {
			cookies.add(cookie);
		}
		save(cookies);
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		try {
			JSONArray a = new JSONArray(prefs.getString("cookies", "[]"));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.getString("value"));
				c.setDomain(o.optString("domain", null));
				c.setPath(o.optString("path", null));
				if (o.has("expiry")) {
					c.setExpiryDate(new Date(o.getLong("expiry")));
				}
				cookies.add(c);
			}
		} catch (Exception e) {
			prefs.edit().remove("cookies").commit();
		}
		return cookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		List<Cookie> cookies = getCookies();
		boolean removed = cookies.removeIf(c -> c.isExpired(date));
		save(cookies);
		return removed;
	}

	@Override
	public synchronized void clear() {
		prefs.edit().remove("cookies").commit();
	}

	/** The value of the named cookie, or null. */
	public String getValue(String name) {
		for (Cookie c : getCookies()) {
			if (c.getName().equals(name)) {
				return c.getValue();
			}
		}
		return null;
	}

	private void save(List<Cookie> cookies) {
		JSONArray a = new JSONArray();
		try {
			for (Cookie c : cookies) {
				JSONObject o = new JSONObject().put("name", c.getName()).put("value", c.getValue()).put("domain", c.getDomain())
						.put("path", c.getPath());
				if (c.getExpiryDate() != null) {
					o.put("expiry", c.getExpiryDate().getTime());
				}
				a.put(o);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString("cookies", a.toString()).commit();
	}
}
