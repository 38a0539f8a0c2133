package com.fennovik.common.android.base.store;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/** Whole numbers the old settings screens keep between runs (see SharedPrefs). */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static void saveInt(String name, String key, int value) {
        SharedPrefs.put(name, key, Integer.valueOf(value));
    }

    public static int getInt(String name, String key, int defaultValue) {
        return (Integer) SharedPrefs.get(name, key, Integer.valueOf(defaultValue));
    }
}
