package com.fennovik.android.phone.netreq;

import org.json.JSONArray;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQGGTEDProtocol;
import com.fennovik.common.protocol.hq.HQGgqqProtocol;
import com.fennovik.common.protocol.hq.HQGgqqTDataProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.hq.HQKXZHProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.hq.HQQHPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.yj.YuJingCXProtocol;
import com.fennovik.common.protocol.yj.YuJingSetProtocol;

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

	/** The minute chart of a stock from time dwTime on. */
	public static void reqFs(INetReceiveListener listener, String code, int mainType, int marketId, int dwTime,
			boolean isAutoRefresh) {
		HQFSZHProtocol ptl = new HQFSZHProtocol("hq_fszh", 2);
		ptl.req_sPszCode = code;
		ptl.req_wMarketID = (short) marketId;
		ptl.req_mainType = mainType;
		ptl.req_dwTime = dwTime;
		send(ptl, listener, "hq_fszh");
	}

	/** K-lines of kind klineType from date/time on, adjusted as fqType asks. */
	public static void reqKLine(String code, int marketId, int klineType, int dwDate, int dwTime, int fqType,
			INetReceiveListener listener, int cmdVersion, boolean isAutoRefresh) {
		HQKXProtocol ptl = new HQKXProtocol("hq_kx", cmdVersion);
		ptl.req_pszCode = code;
		ptl.req_wMarketID = (short) marketId;
		ptl.req_wkxType = (short) klineType;
		ptl.req_dwDate = dwDate;
		ptl.req_dwTime = dwTime;
		ptl.req_wFQType = (short) fqType;
		send(ptl, listener, "hq_kx");
	}

	/** The short K-line series (close, high, low) of a stock. */
	public static void reqKLine(INetReceiveListener listener, int marketId, String code, int mainType, int klineType,
			int dwDate, int dwTime, boolean isAutoRefresh) {
		HQKXZHProtocol ptl = new HQKXZHProtocol("hq_kxzh", 1);
		ptl.req_pszCode = code;
		ptl.req_wMarketID = (short) marketId;
		ptl.req_mainType = mainType;
		ptl.req_wkxType = (short) klineType;
		ptl.req_dwDate = dwDate;
		ptl.req_dwTime = dwTime;
		send(ptl, listener, "hq_kxzh");
	}

	/** The stock options' expiry dates. */
	public static void reqGgQq(String flag, INetReceiveListener listener) {
		send(new HQGgqqProtocol(flag, 1), listener, flag);
	}

	/** The T quote of the options of code expiring on date; count is the number of expiry dates. */
	public static void reqGgQqTData(int marketId, String code, int date, String flag, INetReceiveListener listener,
			int count, int index) {
		HQGgqqTDataProtocol ptl = new HQGgqqTDataProtocol(flag);
		ptl.req_wMarketID = (short) marketId;
		ptl.req_pszCode = code;
		ptl.req_nDate = date;
		ptl.req_wCount = count;
		send(ptl, listener, flag);
	}

	/** Sets the price warnings orders for the device or account (function 204). */
	public static void reqYuJing(JSONArray orders, String identifierType, String identifier, String pushId, String appType,
			INetReceiveListener listener, String flag, boolean reSend) {
		YuJingSetProtocol ptl = new YuJingSetProtocol(flag);
		ptl.req_orders = orders;
		ptl.req_identifierType = identifierType;
		ptl.req_identifier = identifier;
		ptl.req_pushId = pushId;
		ptl.req_appType = appType;
		send(204, ptl, listener, flag, reSend);
	}

	/** The price warnings of the account (function 204). */
	public static void reqYuJingCX(String loginType, String loginId, int knumber, INetReceiveListener listener, String flag,
			boolean reSend) {
		YuJingCXProtocol ptl = new YuJingCXProtocol(flag);
		ptl.req_loginType = loginType;
		ptl.req_loginId = loginId;
		ptl.req_knumber = knumber;
		send(204, ptl, listener, flag, reSend);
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
		send(202, ptl, listener, flag, false);
	}

	private static void send(int funcId, AProtocol ptl, INetReceiveListener listener, String flag, boolean reSend) {
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(funcId, ptl.subFunUrl),
				reSend, listener));
	}
}
