/*
 * Sends a query or an update of a user's profile to function 204. Both requests go at normal
 * priority, without resend, and the reply reaches the listener under the caller's flag.
 */
package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoUserInfoSelectProtocol;
import com.fennovik.common.protocol.wo.WoUserInfoUpdateProtocol;

/** The adviser user's profile on the auth station (function 204). */
public class WoReq {
	/**
	 * AUTH is the function number both requests use to build their socket-post connection.
	 */
	private static final int AUTH = 204;

	public static void req_userInfo_select(int userId, INetReceiveListener listener, String flag) {
		WoUserInfoSelectProtocol ptl = new WoUserInfoSelectProtocol(flag);
		ptl.req_userId = userId;
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(AUTH, ptl.subFunUrl),
				false, listener));
	}

	/**
	 * The update takes the user id as a string, while the select above takes it as an int. Each
	 * field is copied into the protocol as given.
	 */
	public static void req_userInfo_update(String level, String name, String fundId, String userId, String mobileId,
			String avatar, INetReceiveListener listener, String flag) {
		WoUserInfoUpdateProtocol ptl = new WoUserInfoUpdateProtocol(flag);
		ptl.req_level = level;
		ptl.req_name = name;
		ptl.req_fundId = fundId;
		ptl.req_userId = userId;
		ptl.req_mobileId = mobileId;
		ptl.req_avatar = avatar;
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(AUTH, ptl.subFunUrl),
				false, listener));
	}
}
