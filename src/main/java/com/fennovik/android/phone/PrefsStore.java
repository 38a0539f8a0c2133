/*
 * Holds one process-wide Bundle that screens use to pass values to each other. Every public field
 * below refers to that same object, so a value put through any name can be read through all the
 * others. The static accessors delegate straight to it. A value stays until it is removed or
 * overwritten, because the Bundle is never replaced.
 */
package com.fennovik.android.phone;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The old app's shared page parameters: one bag that screens fill before navigate and read after
 * it, reached under every name the screens use for it.
 */
public final class PrefsStore {
    /**
     * Created once at class load. Other classes also expose this exact object under names of their
     * own.
     */
    public static final Bundle bundle = new Bundle();
    public static final Bundle data = bundle;
    public static final Bundle instance = bundle;
    public static final Bundle params = bundle;
    public static final Bundle sharedPrefs = bundle;
    public static final Bundle shared = bundle;
    public static final Bundle I = bundle;
    public static final Bundle returnTarget = bundle;
    public static final Bundle PAGE_INITVIEW_TYPE_SELF = bundle;

    private PrefsStore() {
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static void putString(String key, String value) {
        bundle.putString(key, value);
    }

    /**
     * Bundle returns 0 when the key is missing or holds another type. Use the two-argument form to
     * tell 0 apart from absent.
     */
    public static int getInt(String key) {
        return bundle.getInt(key);
    }

    public static int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    /**
     * Gives 0 for a missing key, as getInt does.
     */
    public static short getShort(String key) {
        return bundle.getShort(key);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public static Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public static void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public static String[] getStringArray(String key) {
        return bundle.getStringArray(key);
    }

    public static ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public static void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * The only way to drop a single value. Without it, a later screen can read an earlier screen's
     * leftover value.
     */
    public static void remove(String key) {
        bundle.remove(key);
    }
}
