package com.fennovik.android.phone;

import custom.android.session.SessionTimer;

/** A repo request is about to go out: the trade session's idle time starts again. */
public final class SessionKeeper {
	private SessionKeeper() {
	}

	public static void refresh() {
		SessionTimer.reset();
	}
}
