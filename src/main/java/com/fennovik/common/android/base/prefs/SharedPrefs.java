/*
 * Reads and writes values in private preference files named by the caller, opened through the
 * context AppContext holds. The default's type picks the typed getter, and the value's type picks
 * the setter.
 */
package com.fennovik.common.android.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovik.common.app.session.AppContext;

/** Values the old app keeps between runs, one preferences file per name; the default's type picks the getter. */
public final class SharedPrefs {
    private SharedPrefs() {
    }

    private static SharedPreferences file(String name) {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Object get(String name, String key, Object defaultValue) {
        SharedPreferences sp = file(name);
        // An absent key returns the default exactly as given, null included, before any typed read
        // is tried.
        if (!sp.contains(key))
            return defaultValue;
        if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        // Any other default, such as a Float or null, reads the key as a String; a key stored
        // under a different type throws ClassCastException here.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String name, String key, Object value) {
        SharedPreferences.Editor e = file(name).edit();
        // Only Integer, Long and Boolean keep their type; anything else is stored as its toString
        // text, and null removes the key.
        if (value instanceof Integer)
            e.putInt(key, (Integer) value);
        else if (value instanceof Long)
            e.putLong(key, (Long) value);
        else if (value instanceof Boolean)
            e.putBoolean(key, (Boolean) value);
        else
            e.putString(key, value == null ? null : value.toString());
        // apply saves asynchronously; an immediate get sees the new value in memory, but the disk
        // write may still be pending.
        e.apply();
    }
}
