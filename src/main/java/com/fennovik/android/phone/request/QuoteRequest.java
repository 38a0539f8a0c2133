package com.fennovik.android.phone.request;

import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.quote.RankingResponse;

/** The composite ranking's requests: the first rows of a market sorted on one field, to the quote server. */
public final class QuoteRequest {
	/** The ranking's field codes (9 swing, 14 five-minute speed, 13 volume ratio, 12 order ratio, 7 amount) as the quote server's sort fields. */
	private static final int[][] FIELDS = { { 9, 13 }, { 14, 10 }, { 13, 9 }, { 12, 0 }, { 7, 12 } };

	private QuoteRequest() {
	}

	public static void requestRanking(int market, int type, int field, int direction, INetReceiveListener listener,
			String key, boolean isQuick) {
		int sort = field;
		for (int[] f : FIELDS) {
			if (f[0] == field) {
				sort = f[1];
			}
		}
		RankingResponse ptl = new RankingResponse(key);
		ptl.req_wMarketID = (short) market;
		ptl.req_wType = (short) type;
		ptl.req_bSort = (byte) sort;
		ptl.req_bDirect = (byte) direction;
		ptl.req_wFrom = 0;
		ptl.req_wCount = 5;
		ptl.req_pszBKCode = "";
		QuoteRequests.send(ptl, 4, key, listener);
	}

	// the old stock detail's charts (the quote server's minute chart and K-lines)
	/** The stock's quote and its minutes after dwTime (hhmm; 0 all), as an HQFSZHProtocol. */
	public static void requestMinute(INetReceiveListener listener, String code, int mainType, int marketId, int dwTime) {
		HQFSZHProtocol ptl = new HQFSZHProtocol("hq_fszh", 2);
		ptl.req_sPszCode = code;
		ptl.req_wMarketID = (short) marketId;
		ptl.req_mainType = mainType;
		ptl.req_dwTime = dwTime;
		QuoteRequests.send(ptl, 4, "hq_fszh", listener);
	}

	/** The stock's K-lines of the period (request code) from date/time on, as an HQKXProtocol. */
	public static void requestKLine(INetReceiveListener listener, short marketId, String code, int mainType, short period,
			int dwDate, int dwTime) {
		HQKXProtocol ptl = new HQKXProtocol("hq_kx", 2);
		ptl.req_pszCode = code;
		ptl.req_wMarketID = marketId;
		ptl.req_wkxType = period;
		ptl.req_dwDate = dwDate;
		ptl.req_dwTime = dwTime;
		QuoteRequests.send(ptl, 4, "hq_kx", listener);
	}
}
