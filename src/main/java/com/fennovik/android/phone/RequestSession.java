package com.fennovik.android.phone;

import custom.android.session.SessionTimer;

/** A trade request is about to go out: the session's idle time starts again. */
public final class RequestSession {
	private RequestSession() {
	}

	public static void prepare() {
		SessionTimer.reset();
	}
}
