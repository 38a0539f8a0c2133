package com.fennovik.common.android.base.favorite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/** The client's favourite funds ("my funds"): fund codes in the order added, kept between runs. */
public final class FavoriteFundStore {
	private static final FavoriteFundStore INSTANCE = new FavoriteFundStore();
	private static final String FILE = "user_funds";
	private static final String KEY = "codes";

	private FavoriteFundStore() {
	}

	public static FavoriteFundStore getInstance() {
		return INSTANCE;
	}

	private List<String> codes() {
		String saved = (String) SharedPrefs.get(FILE, KEY, "");
		return new ArrayList<String>(saved.length() == 0 ? new ArrayList<String>() : Arrays.asList(saved.split(",")));
	}

	private void save(List<String> codes) {
		StringBuilder text = new StringBuilder();
		for (String code : codes) {
			text.append(text.length() == 0 ? "" : ",").append(code);
		}
		SharedPrefs.put(FILE, KEY, text.toString());
	}

	/** Adds the code once; false when it was already there. */
	public boolean add(String code) {
		List<String> codes = codes();
		if (code == null || code.length() == 0 || codes.contains(code)) {
			return false;
		}
		codes.add(code);
		save(codes);
		return true;
	}

	public boolean remove(String code) {
		List<String> codes = codes();
		boolean removed = codes.remove(code);
		save(codes);
		return removed;
	}

	public void clear() {
		save(new ArrayList<String>());
	}

	public int getCount() {
		return codes().size();
	}

	/** The codes joined by commas, as the my-funds query sends them. */
	public String getCodes() {
		return (String) SharedPrefs.get(FILE, KEY, "");
	}
}
