/*
 * Keeps one colour map for the current skin and serves it through the static getColor.
 * setCurSkinType only stores the choice in preferences. updateCurSkin then reads it, loads that
 * skin's config into a new skinMap and notifies the listeners, so a change of skin shows only
 * after that call. Until updateCurSkin has run once, skinMap is empty and every getColor returns
 * transparent. getInstance must be called with a context first, since updateCurSkin and readSkin
 * need it.
 */
package kds.szkingdom.commons.android.theme;

import android.content.Context;
import android.graphics.Color;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Skin colours by key. Each skin is the JSON file assets/themeFolder/&lt;skin type&gt;/config
 * ("SkinName" and key -> "#RRGGBB"); the chosen skin type is kept in preferences.
 */
public class SkinManager {
	public interface OnSkinChangeListener {
		void onSkinChanged(String skinTypeKey);
	}

	public static final String THEME_FOLDER = "themeFolder";
	private static final String DEFAULT_SKIN = "WHITE_SKIN";
	private static final String PREFS = "kds_skin";
	private static final String KEY_SKIN_TYPE = "skin_type";

	/**
	 * updateCurSkin replaces the whole map rather than editing it, so a reader sees either the old
	 * skin or the new one.
	 */
	public static Map<String, String> skinMap = new HashMap<String, String>();
	private static SkinManager instance;
	/**
	 * Null until the first updateCurSkin.
	 */
	private static String curSkinType;
	private final Context context;
	private final List<OnSkinChangeListener> listeners = new ArrayList<OnSkinChangeListener>();

	private SkinManager(Context context) {
		// The application context is kept when there is one, since this singleton lives beyond any
		// one screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/** The colour of a key in the current skin; transparent when the skin lacks the key. */
	public static int getColor(String key) {
		String value = skinMap.get(key);
		if (value == null) {
			Logger.w("SkinManager", "no colour for " + key + " in " + curSkinType);
			return Color.TRANSPARENT;
		}
		// Color.parseColor throws IllegalArgumentException for a value it cannot parse.
		return Color.parseColor(value);
	}

	public static String getCurSkinType() {
		return curSkinType;
	}

	public static List<ThemeInfo> getThemeList(Context context) {
		List<ThemeInfo> list = new ArrayList<ThemeInfo>();
		try {
			List<String> keys = new ArrayList<String>();
			for (String entry : context.getAssets().list(THEME_FOLDER)) {
				// The keys list keeps each skin folder only once, even if an entry name repeats
				// its first path part.
				String key = entry.split("/")[0];
				if (keys.contains(key)) {
					continue;
				}
				keys.add(key);
				ThemeInfo info = new ThemeInfo();
				info.key = key;
				// The name is null when the config lacks SkinName or cannot be read.
				info.name = readSkin(context, key).get("SkinName");
				list.add(info);
			}
		} catch (IOException e) {
			Logger.e("SkinManager", "no skins: " + e);
		}
		return list;
	}

	public void setCurSkinType(String skinType) {
		SharedPreferenceUtils.setPreference(PREFS, KEY_SKIN_TYPE, skinType);
	}

	/** Loads the chosen skin's colours and tells the listeners. */
	public void updateCurSkin() {
		curSkinType = SharedPreferenceUtils.getPreference(PREFS, KEY_SKIN_TYPE, DEFAULT_SKIN);
		skinMap = readSkin(context, curSkinType);
		// The loop runs over a copy, so a listener may add or remove listeners during its
		// callback.
		for (OnSkinChangeListener listener : new ArrayList<OnSkinChangeListener>(listeners)) {
			listener.onSkinChanged(curSkinType);
		}
	}

	public void setOnSkinChangeListener(OnSkinChangeListener listener) {
		// A listener already registered is not added again, so it hears each change only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeOnSkinChangeListener(OnSkinChangeListener listener) {
		listeners.remove(listener);
	}

	private static Map<String, String> readSkin(Context context, String skinType) {
		Map<String, String> map = new HashMap<String, String>();
		String config = FileSystem.getFromAssets(context, THEME_FOLDER + "/" + skinType + "/config");
		try {
			JSONObject json = new JSONObject(config);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		} catch (JSONException | NullPointerException e) {
			Logger.e("SkinManager", "skin " + skinType + " unreadable: " + e);
		}
		return map;
	}
}
