package com.fennovik.common.protocol.service;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQBKProtocol;

/** Builds the quote station's messages (function 202); the caller sends them. */
public class HQServices {

	/**
	 * Boards of a market and type, sorted by field sort in direction dir, count rows from from. auto
	 * marks a message sent by an automatic refresh; it is sent like any other.
	 */
	public static NetMsg hq_bk(short marketId, short type, byte sort, byte dir, short from, short count, String code,
			INetReceiveListener listener, EMsgLevel level, String flag, int cmdVersion, boolean reSend, boolean auto) {
		HQBKProtocol ptl = new HQBKProtocol(flag, cmdVersion);
		ptl.req_wMarketID = marketId;
		ptl.req_wType = type;
		ptl.req_bSort = sort;
		ptl.req_bDirect = dir;
		ptl.req_wFrom = from;
		ptl.req_wCount = count;
		ptl.req_pszBKCode = code;
		return new NetMsg(flag, level, ptl, ConnInfo.newConnectionInfoSockePost(202, ptl.subFunUrl), reSend, listener);
	}
}
