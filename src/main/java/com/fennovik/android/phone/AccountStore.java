package com.fennovik.android.phone;

import com.fennovik.common.android.base.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trade logins' saved accounts (newest first), each with its account type, and the last
 * account used; kept between runs.
 */
public final class AccountStore {
	private static final String FILE = "JY_LOGIN_ACCOUNTS";
	/** The terminal's id the login requests carry. */
	public static String clientId = "android_phone";
	/** The account the login screen holds now (the verification code is sent for it). */
	public static String currentAccount = "";

	private AccountStore() {
	}

	private static List<String> list(String key) {
		String text = (String) SharedPrefs.get(FILE, key, "");
		return text.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(",", -1)));
	}

	private static String join(List<?> items) {
		StringBuilder b = new StringBuilder();
		for (Object o : items) {
			b.append(b.length() == 0 ? "" : ",").append(o);
		}
		return b.toString();
	}

	public static String[] getAccountNames() {
		return list("names").toArray(new String[0]);
	}

	public static String[] getAccountTypes() {
		return list("types").toArray(new String[0]);
	}

	public static String getLastAccount() {
		return (String) SharedPrefs.get(FILE, "last", "");
	}

	public static int indexOf(String account) {
		return list("names").indexOf(account);
	}

	public static int indexOfAccount(String account) {
		return indexOf(account);
	}

	public static boolean contains(String account) {
		return indexOf(account) >= 0;
	}

	public static boolean containsAccount(String account) {
		return contains(account);
	}

	/** The account goes to the top of the list (with its type) and becomes the last one used. */
	public static void saveAccount(String account, String type, boolean deleted) {
		List<String> names = list("names");
		List<String> types = list("types");
		int i = names.indexOf(account);
		if (i >= 0) {
			names.remove(i);
			types.remove(i);
		}
		names.add(0, account);
		types.add(0, type);
		saveAccounts(names, types, deleted);
		SharedPrefs.put(FILE, "last", account);
	}

	/** Stores the whole list; after a deletion the last account is forgotten when it left the list. */
	public static void saveAccounts(List<?> names, List<?> types, boolean deleted) {
		SharedPrefs.put(FILE, "names", join(names));
		SharedPrefs.put(FILE, "types", join(types));
		if (deleted && !names.contains(getLastAccount())) {
			SharedPrefs.put(FILE, "last", "");
		}
	}
}
