package com.fennovik.android.phone;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** The trade session's idle timer, started by a trade login. */
public final class TimerManager {
	private static final TimerManager instance = new TimerManager();

	private TimerManager() {
	}

	public static TimerManager getInstance() {
		return instance;
	}

	public void start() {
		AdviserUtil.startTimer();
	}
}
