package com.fennovik.android.phone.manager;

/** The older app's signed-in user account: the name the user login stored, empty before it. */
public final class UserManager {
	private static final UserManager instance = new UserManager();
	private static String userName = "";

	private UserManager() {
	}

	public static UserManager getInstance() {
		return instance;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name == null ? "" : name;
	}
}
