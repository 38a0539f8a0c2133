package com.fennovik.common.protocol.quote.request;

import com.fennovik.common.net.NetRequest;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;

/** The half-screen order pad's minute-chart requests (HQFSZHProtocol) to the quote server. */
public final class QuoteRequests {
	private QuoteRequests() {
	}

	/**
	 * The code's quote and minutes after dwTime (0: all) from the quote server of marketType (3
	 * Shanghai/Shenzhen, 32 Hong Kong), in any market that lists the code.
	 */
	public static NetRequest buildMinute(int marketType, String code, short cmdVersion, int dwTime,
			INetReceiveListener listener, RequestMode mode, String tag, int mainType) {
		HQFSZHProtocol ptl = new HQFSZHProtocol(tag, cmdVersion);
		ptl.req_sPszCode = code;
		ptl.req_mainType = mainType;
		ptl.req_dwTime = dwTime;
		RequestOptions options = RequestOptions.create(marketType == 32 ? 32 : 4);
		String function = ptl.subFunUrl.substring(RequestOptions.pathOf(options.funcId).length());
		return new NetRequest(function, mode, ptl, options, listener);
	}

	/** A futures contract's minutes (quote kind 4). */
	public static NetRequest buildFuturesMinute(String code, short cmdVersion, INetReceiveListener listener, RequestMode mode,
			String tag) {
		return buildMinute(4, code, cmdVersion, 0, listener, mode, tag, 4);
	}
}
