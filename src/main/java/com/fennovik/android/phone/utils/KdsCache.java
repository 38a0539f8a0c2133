/*
 * Stores strings by key as UTF-8 files in a KdsCache folder under the app cache directory, one
 * file per key named by the key's hashCode. JSON objects are stored as their toString text, and
 * getAsJSONObject parses the text back. Read and parse failures return null rather than throwing.
 */
package com.fennovik.android.phone.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Texts and JSON kept by key, one file a key in the app's cache folder KdsCache. */
public class KdsCache {
	private final File dir;

	private KdsCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static KdsCache get(Context context) {
		return new KdsCache(new File(context.getCacheDir(), "KdsCache"));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A failed write deletes the file so a partly written value is not left to be read
			// later.
			file(key).delete();
		}
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(f)) {
			// The buffer is sized from the file length, and the loop stops at end of stream, so a
			// shorter file yields only the bytes actually read.
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		String text = getAsString(key);
		try {
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
