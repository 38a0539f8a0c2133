/*
 * Builds a ping protocol for the given server and sends it at high priority, without resend, so
 * the listener gets the reply under the flag.
 */
package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.protocol.ping.PINGProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** Tests one station. */
public class PINGReq {

	public static void reqPing(INetReceiveListener listener, ServerInfo server, String flag) {
		PINGProtocol ptl = new PINGProtocol(flag);
		// The connection is made from the server passed in, not from a function number as the
		// other requests here do.
		NetMsg msg = new NetMsg(flag, EMsgLevel.high, ptl, ConnInfo.newConnectionInfoSockePost(server, ptl.subFunUrl), false,
				listener);
		NetMsgSend.sendMsg(msg);
	}
}
