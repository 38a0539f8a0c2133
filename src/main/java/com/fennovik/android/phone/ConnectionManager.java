package com.fennovik.android.phone;

/** The old screens' connection holder: the one engine keeps the connections, so getting it is all a screen does. */
public final class ConnectionManager {
	private static final ConnectionManager instance = new ConnectionManager();

	private ConnectionManager() {
	}

	public static ConnectionManager getInstance() {
		return instance;
	}
}
