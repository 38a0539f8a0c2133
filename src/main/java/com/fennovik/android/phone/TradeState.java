package com.fennovik.android.phone;

import com.fennovik.common.app.session.AppContext;

/** The fund screens' view of the trade session: active while the ordinary account is logged in; the risk notice state it last showed. */
public final class TradeState {
	private static String riskState;
	/** The client id the fund login's init request (the system's messages) is sent with. */
	public static String userInfo = AccountStore.clientId;

	private TradeState() {
	}

	public static boolean isActive() {
		return AppContext.isLoggedIn(1);
	}

	/** The risk notice was shown: its state is kept. */
	public static void update(String state) {
		riskState = state;
	}

	public static String getRiskState() {
		return riskState;
	}

	public static void reset() {
		TradeSession.reset();
	}

	public static void clear() {
		TradeSession.clear();
		riskState = null;
	}
}
