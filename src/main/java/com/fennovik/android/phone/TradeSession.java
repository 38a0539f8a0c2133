package com.fennovik.android.phone;

/** The trade session's idle clock: the time of the last trade action, checked against the trade timeout. */
public final class TradeSession {
	private static long lastAction;

	private TradeSession() {
	}

	/** Ends the session: no action counts any more. */
	public static void clear() {
		lastAction = 0;
	}

	/** Starts the idle clock again from now. */
	public static void reset() {
		lastAction = System.currentTimeMillis();
	}

	public static long getLastAction() {
		return lastAction;
	}

	// a trade request starts the idle clock again
	public static void touch() {
		reset();
	}

	public static void refresh() {
		reset();
	}

	// the credit bank screens touch the session through its instance
	private static final TradeSession INSTANCE = new TradeSession();

	public static TradeSession getInstance() {
		return INSTANCE;
	}

	/** The account the last login checked (the collateral check's quick entrust). */
	public static String currentAccount;
}
