package com.fennovik.util.log;

import android.util.Log;

/** The old start's log: one line per step under its tag. */
public final class AppLogger {
    private static final AppLogger instance = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return instance;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void track(String tag, String message) {
        Log.d(tag, message);
    }

    public void info(String tag, String message) {
        log(tag, message);
    }

    public void warn(String tag, String message) {
        log(tag, message);
    }

    public void debug(String tag, String message) {
        log(tag, message);
    }

    public void logEvent(String tag, String message) {
        track(tag, message);
    }
}
