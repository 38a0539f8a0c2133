package com.fennovik.common.android.base.cache;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The codes bought in this session, each once. */
public final class TradableCache {
	private static final TradableCache instance = new TradableCache();
	private final Set<String> codes = new LinkedHashSet<String>();

	private TradableCache() {
	}

	public static TradableCache getInstance() {
		return instance;
	}

	public boolean contains(String code) {
		return codes.contains(code);
	}

	public void put(String code) {
		codes.add(code);
	}

	// the special margin pad twin's code chooser lists them
	public List<String> getCodes() {
		return new ArrayList<String>(codes);
	}
}
