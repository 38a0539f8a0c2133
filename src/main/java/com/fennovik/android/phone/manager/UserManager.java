package com.fennovik.android.phone.manager;

import com.fennovik.android.phone.KdsUserAccount;

/** The logged-in user of the older screens (push and message centre are kept per user name). */
public class UserManager {
	private static final UserManager INSTANCE = new UserManager();

	public static UserManager getInstance() {
		return INSTANCE;
	}

	public static String getUserName() {
		String name = KdsUserAccount.getUsername();
		return name == null ? "" : name;
	}
}
