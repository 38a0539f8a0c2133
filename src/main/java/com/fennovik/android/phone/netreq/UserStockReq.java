/*
 * Fills request protocols for stock quotes and the favourites sync, then passes them to
 * NetMsgSend. Quote requests use function 202 and the five sync operations use function 204. Every
 * request goes through the private send, which wraps the protocol at normal priority in a
 * socket-post connection built from the function number and the protocol's subFunUrl. The caller
 * picks the flag and whether the message is resent.
 */
package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBAddProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBDelProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBUploadProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** User stocks: their quotes (function 202) and the favourites sync (function 204). */
public class UserStockReq {

	/** Quotes of the codes (comma separated) in the markets (comma separated, same order). */
	public static void req(String codes, int count, byte sort, int direct, int from, String marketIds,
			INetReceiveListener listener) {
		// The short form uses the flag "hq_zx" and no resend.
		req(codes, count, sort, direct, from, marketIds, listener, "hq_zx", false);
	}

	public static void req(String codes, int count, byte sort, int direct, int from, String marketIds,
			INetReceiveListener listener, String flag, boolean reSend) {
		HQZXProtocol ptl = new HQZXProtocol(flag, 1);
		ptl.req_pszCodes = codes;
		ptl.req_pszMarketIDs = marketIds;
		// The count and start are narrowed to short and the direction to byte, so out-of-range
		// values wrap: a count of 40000 is sent as -25536.
		ptl.req_wCount = (short) count;
		ptl.req_bSort = sort;
		ptl.req_bDirect = (byte) direct;
		ptl.req_wFrom = (short) from;
		send(202, flag, ptl, listener, reSend);
	}

	/**
	 * Add, delete and upload all carry the same two fields, favors and group. Only the protocol
	 * class tells the server which operation is meant.
	 */
	public static void reqZXGTBAdd(String favors, String group, INetReceiveListener listener, String flag, boolean reSend) {
		HQZXGTBAddProtocol ptl = new HQZXGTBAddProtocol(flag);
		ptl.req_favors = favors;
		ptl.req_group = group;
		send(204, flag, ptl, listener, reSend);
	}

	public static void reqZXGTBDel(String favors, String group, INetReceiveListener listener, String flag, boolean reSend) {
		HQZXGTBDelProtocol ptl = new HQZXGTBDelProtocol(flag);
		ptl.req_favors = favors;
		ptl.req_group = group;
		send(204, flag, ptl, listener, reSend);
	}

	public static void reqZXGTBUpload(String favors, String group, INetReceiveListener listener, String flag,
			boolean reSend) {
		HQZXGTBUploadProtocol ptl = new HQZXGTBUploadProtocol(flag);
		ptl.req_favors = favors;
		ptl.req_group = group;
		send(204, flag, ptl, listener, reSend);
	}

	/**
	 * Binding sends the device id with bacc; the select-bind query below sends only the device id.
	 */
	public static void reqZXGTBBind(String deviceId, String bacc, INetReceiveListener listener, String flag,
			boolean reSend) {
		HQZXGTBBindProtocol ptl = new HQZXGTBBindProtocol(flag);
		ptl.req_deviceId = deviceId;
		ptl.req_bacc = bacc;
		send(204, flag, ptl, listener, reSend);
	}

	public static void reqZXGTBSelectBind(String deviceId, INetReceiveListener listener, String flag, boolean reSend) {
		HQZXGTBSelectBindProtocol ptl = new HQZXGTBSelectBindProtocol(flag);
		ptl.req_deviceId = deviceId;
		send(204, flag, ptl, listener, reSend);
	}

	/**
	 * The reply goes to the listener under the flag; reSend is passed through unchanged to NetMsg.
	 */
	private static void send(int funcId, String flag, AProtocol ptl, INetReceiveListener listener, boolean reSend) {
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(funcId, ptl.subFunUrl),
				reSend, listener));
	}
}
