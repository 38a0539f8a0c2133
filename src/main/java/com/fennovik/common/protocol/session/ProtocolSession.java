package com.fennovik.common.protocol.session;

import com.fennovik.android.phone.TradeSession;

/** The trade session's idle clock under the name the collateral check screen uses: {@link com.fennovik.android.phone.TradeSession}. */
public final class ProtocolSession {
	private ProtocolSession() {
	}

	public static void reset() {
		TradeSession.reset();
	}
}
