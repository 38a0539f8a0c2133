/*
 * Passes reads and writes straight to SharedPrefs and adds int helpers for the settings and login
 * values.
 */
package com.fennovik.common.android.base.store;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/** Values the old settings and login screens keep between runs (see SharedPrefs). */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static Object get(String name, String key, Object defaultValue) {
        return SharedPrefs.get(name, key, defaultValue);
    }

    public static void put(String name, String key, Object value) {
        SharedPrefs.put(name, key, value);
    }

    public static void saveInt(String name, String key, int value) {
        SharedPrefs.put(name, key, Integer.valueOf(value));
    }

    public static int getInt(String name, String key, int defaultValue) {
        // The Integer default makes SharedPrefs read with getInt, so a key stored as another type
        // throws instead of falling back.
        return (Integer) SharedPrefs.get(name, key, Integer.valueOf(defaultValue));
    }
}
