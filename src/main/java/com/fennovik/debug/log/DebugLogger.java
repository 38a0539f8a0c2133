package com.fennovik.debug.log;

import com.fennovik.commons.log.Logger;

/** The trade screens' debug lines, written through the app's Logger. */
public final class DebugLogger {
	private static final DebugLogger instance = new DebugLogger();

	private DebugLogger() {
	}

	public static DebugLogger getInstance() {
		return instance;
	}

	public void print(String tag, String message) {
		Logger.d(tag, message);
	}
}
