package com.fennovik.android.phone.utils;

import android.content.Context;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The display language of the app (simplified or traditional Chinese), kept in preferences;
 * screens that show names from the config listen for a change.
 */
public class LanguageUtils {
	public interface LanguageChangeListener {
		void onLanguageChange();
	}

	private static final LanguageUtils instance = new LanguageUtils(null);
	private static final List<LanguageChangeListener> listeners = new ArrayList<LanguageChangeListener>();

	/** Every instance shares the one language and its listeners. */
	public LanguageUtils(Context context) {
	}

	public static LanguageUtils getInstance() {
		return instance;
	}

	public static Locale getCurLanguage() {
		String tag = SharedPreferenceUtils.getPreference("user_data", "kds_language", "");
		return Locale.TRADITIONAL_CHINESE.toString().equals(tag) ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
	}

	public void setLanguage(Locale locale) {
		SharedPreferenceUtils.setPreference("user_data", "kds_language", locale.toString());
		for (LanguageChangeListener listener : new ArrayList<LanguageChangeListener>(listeners)) {
			listener.onLanguageChange();
		}
	}

	public void addLanguageChangeListener(LanguageChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLanguageChangeListener(LanguageChangeListener listener) {
		listeners.remove(listener);
	}
}
