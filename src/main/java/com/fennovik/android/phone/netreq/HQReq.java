package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQGGTEDProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.hq.HQQHPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * Quote lists (function 202). Sort fields and directions as the station takes them (direction 0 up,
 * 1 down, -1 none); from/count give the window of rows. Markets: 1 Shenzhen, 2 Shanghai, 3 both A
 * share markets, 4 share transfer (NEEQ), 10 HK Connect, 11 HK, 12 global indices, 16 the indices
 * of all markets, 24 index futures. Type -1 takes every type of the market.
 */
public class HQReq {
	public static final int MARKET_HGT = 10;
	public static final int MARKET_GANGGU = 11;
	public static final int MARKET_QUANQIU = 12;

	/** A sorted list of a market and type, or the members of board/index code. */
	public static void req(int marketId, int type, int sort, int direct, int from, int count, String code,
			INetReceiveListener listener, String flag, int cmdVersion, boolean isAutoRefresh) {
		HQPXProtocol ptl = new HQPXProtocol(flag, cmdVersion);
		send(fill(ptl, marketId, type, sort, direct, from, count, code), listener, flag);
	}

	public static void reqShiChang(int marketId, int type, int sort, int direct, int from, int count,
			INetReceiveListener listener, String flag, boolean isAutoRefresh) {
		req(marketId, type, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	/** The member stocks of board bkCode. */
	public static void reqBanKuai(int marketId, int type, int sort, int direct, int from, int count, String bkCode,
			INetReceiveListener listener, String flag, boolean isAutoRefresh) {
		req(marketId, type, sort, direct, from, count, bkCode, listener, flag, 1, isAutoRefresh);
	}

	/** Indices of market (16: all markets). */
	public static void reqDaPan(int marketId, int sort, int direct, int from, int count, INetReceiveListener listener,
			String flag, boolean isAutoRefresh) {
		req(marketId, 0, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	public static void reqQuanQiuGuZhi(int sort, int direct, int from, int count, INetReceiveListener listener,
			String flag, boolean isAutoRefresh) {
		req(MARKET_QUANQIU, -1, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	/** Global indices of one region (type): 0 Asia-Pacific, 5 Europe, 6 America. */
	public static void reqQuanQiuGuZhiFenLei(int sort, int region, int direct, int from, int count,
			INetReceiveListener listener, String flag, boolean isAutoRefresh) {
		req(MARKET_QUANQIU, region, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	/** HK Connect stocks of type. */
	public static void reqHGT(int type, int sort, int direct, int from, int count, INetReceiveListener listener,
			String flag, boolean isAutoRefresh) {
		req(MARKET_HGT, type, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	/** HK stocks of type. */
	public static void reqGanggu(int type, int sort, int direct, int from, int count, INetReceiveListener listener,
			String flag, boolean isAutoRefresh) {
		req(MARKET_GANGGU, type, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	public static void reqGuZhuan(int marketId, int type, int sort, int direct, int from, int count,
			INetReceiveListener listener, String flag, boolean isAutoRefresh) {
		req(marketId, type, sort, direct, from, count, "", listener, flag, 1, isAutoRefresh);
	}

	public static void reqQiHuo(int marketId, int type, int sort, int direct, int from, int count,
			INetReceiveListener listener, String flag, boolean isAutoRefresh) {
		HQQHPXProtocol ptl = new HQQHPXProtocol(flag, 1);
		send(fill(ptl, marketId, type, sort, direct, from, count, ""), listener, flag);
	}

	/** Exchange rates. */
	public static void reqWaihui(int sort, int direct, int from, int count, INetReceiveListener listener, String flag,
			boolean isAutoRefresh) {
		HQPXProtocolOld ptl = new HQPXProtocolOld(flag, 1);
		ptl.req_bSort = (byte) sort;
		ptl.req_bDirect = (byte) direct;
		ptl.req_wFrom = (short) from;
		ptl.req_wCount = (short) count;
		send(ptl, listener, flag);
	}

	/** The HK Connect quota of the day. */
	public static void reqGGTEDU(String flag, INetReceiveListener listener) {
		send(new HQGGTEDProtocol(flag), listener, flag);
	}

	private static HQPXProtocol fill(HQPXProtocol ptl, int marketId, int type, int sort, int direct, int from, int count,
			String code) {
		ptl.req_wMarketID = (short) marketId;
		ptl.req_wType = (short) type;
		ptl.req_bSort = (byte) sort;
		ptl.req_bDirect = (byte) direct;
		ptl.req_wFrom = (short) from;
		ptl.req_wCount = (short) count;
		ptl.req_pszBKCode = code;
		return ptl;
	}

	private static void send(AProtocol ptl, INetReceiveListener listener, String flag) {
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(202, ptl.subFunUrl),
				false, listener));
	}
}
