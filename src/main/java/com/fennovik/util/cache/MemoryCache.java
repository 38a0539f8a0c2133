package com.fennovik.util.cache;

import java.util.HashMap;
import java.util.Map;

/** Values the old screens keep for the running session under a key (e.g. CPID, the chosen branch position). */
public final class MemoryCache {
    private static final MemoryCache instance = new MemoryCache();
    private final Map<String, String> values = new HashMap<String, String>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }
}
