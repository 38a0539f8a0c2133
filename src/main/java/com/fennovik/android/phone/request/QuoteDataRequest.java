/*
 * Keeps the old detail's chart names as thin aliases: requestQuote goes to
 * QuoteRequest.requestMinute and requestKLine to QuoteRequest.requestKLine, each with arguments
 * unchanged.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** QuoteRequest's chart requests under the names the first old detail gives them. */
public final class QuoteDataRequest {
	private QuoteDataRequest() {
	}

	/**
	 * dwTime is an hhmm time; 0 asks for all minutes.
	 */
	public static void requestQuote(INetReceiveListener listener, String code, int mainType, int marketId, int dwTime) {
		QuoteRequest.requestMinute(listener, code, mainType, marketId, dwTime);
	}

	public static void requestKLine(INetReceiveListener listener, short marketId, String code, int mainType, short period,
			int dwDate, int dwTime) {
		QuoteRequest.requestKLine(listener, marketId, code, mainType, period, dwDate, dwTime);
	}
}
