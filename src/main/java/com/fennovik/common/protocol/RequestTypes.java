package com.fennovik.common.protocol;

/** The old server type that serves a market's lists: 32 (overseas) its own, the others the quote server (4). */
public final class RequestTypes {
	private RequestTypes() {
	}

	public static int typeOf(int marketType) {
		return marketType == 32 ? 32 : 4;
	}
}
