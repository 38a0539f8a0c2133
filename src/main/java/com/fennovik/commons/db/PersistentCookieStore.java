/*
 * Keeps HttpClient cookies in one private SharedPreferences file, each as JSON text under a
 * name@domain key, so a later cookie with the same name and domain replaces the stored one. Every
 * write commits at once. getCookies rebuilds every cookie on each call, and getValue and
 * clearExpired work through it.
 */
package com.fennovik.commons.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A cookie store kept in the app's preferences, so cookies outlive the process. */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS = "CookiePrefsFile";
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		// The key leaves out the path, so two cookies that differ only by path share one entry.
		// clearExpired builds the same key when it deletes.
		String key = cookie.getName() + "@" + cookie.getDomain();
		// A cookie that arrives already expired deletes the stored entry with its key instead of
		// being saved.
		if (cookie.isExpired(new Date())) {
			prefs.edit().remove(key).commit();
			return;
		}
		try {
			JSONObject json = new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
					.put("domain", cookie.getDomain()).put("path", cookie.getPath());
			// A session cookie has no expiry, so none is stored and getCookies leaves its expiry
			// unset.
			if (cookie.getExpiryDate() != null) {
				json.put("expiry", cookie.getExpiryDate().getTime());
			}
			prefs.edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				// A string that is not JSON or has no name is skipped after its stack trace
				// prints, and the other cookies are still returned.
				JSONObject json = new JSONObject((String) entry.getValue());
				BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
				cookie.setDomain(json.optString("domain", null));
				cookie.setPath(json.optString("path", null));
				if (json.has("expiry")) {
					cookie.setExpiryDate(new Date(json.getLong("expiry")));
				}
				cookies.add(cookie);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cookies;
	}

	/** The value of the first stored cookie of that name, or null. */
	public String getValue(String name) {
		for (Cookie cookie : getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		for (Cookie cookie : getCookies()) {
			if (cookie.isExpired(date)) {
				prefs.edit().remove(cookie.getName() + "@" + cookie.getDomain()).commit();
				cleared = true;
			}
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		prefs.edit().clear().commit();
	}
}
