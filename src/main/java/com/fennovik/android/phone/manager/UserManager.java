package com.fennovik.android.phone.manager;

import com.fennovik.android.phone.KdsUserAccount;

/** The logged-in user of the older screens: the name the older user login stored, else the account's user name. */
public final class UserManager {
	private static final UserManager instance = new UserManager();
	private static String userName = "";

	private UserManager() {
	}

	public static UserManager getInstance() {
		return instance;
	}

	public static String getUserName() {
		if (!userName.isEmpty()) {
			return userName;
		}
		String name = KdsUserAccount.getUsername();
		return name == null ? "" : name;
	}

	public static void setUserName(String name) {
		userName = name == null ? "" : name;
	}
}
