package com.fennovik.commons.log;

import android.util.Log;

/** Android log with a debug mode: verbose, debug and info lines are written only in debug mode. */
public class Logger {
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean getDebugMode() {
		return debugMode;
	}

	public static void v(String tag, String msg) {
		if (debugMode) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	private static final Logger instance = new Logger();

	/** The old screens' form: one logger whose log(tag, text) writes an info line. */
	public static Logger getInstance() {
		return instance;
	}

	public void log(String tag, String msg) {
		i(tag, msg);
	}

	public void info(String tag, String msg) {
		i(tag, msg);
	}

	public void debug(String tag, String msg) {
		d(tag, msg);
	}
}
