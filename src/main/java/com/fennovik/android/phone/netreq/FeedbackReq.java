package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoFeedbackAddProtocol;
import com.fennovik.common.protocol.wo.WoFeedbackSelectProtocol;
import com.fennovik.common.protocol.wo.WoPersonalCenterSelectProtocol;

/** User feedback and the client's personal details on the auth station (function 204). */
public class FeedbackReq {
	private static final int AUTH = 204;

	public static void reqFeedbackSelect(String deviceId, INetReceiveListener listener, String flag, boolean reSend) {
		WoFeedbackSelectProtocol ptl = new WoFeedbackSelectProtocol(flag);
		ptl.req_deviceId = deviceId;
		send(flag, ptl, reSend, listener);
	}

	public static void reqFeedbackAdd(String deviceId, String content, String phoneModel, String osType, String osVersion,
			String appType, String appVersion, INetReceiveListener listener, String flag, boolean reSend) {
		WoFeedbackAddProtocol ptl = new WoFeedbackAddProtocol(flag);
		ptl.req_deviceId = deviceId;
		ptl.req_content = content;
		ptl.req_phoneModel = phoneModel;
		ptl.req_osType = osType;
		ptl.req_osVersion = osVersion;
		ptl.req_appType = appType;
		ptl.req_appVersion = appVersion;
		send(flag, ptl, reSend, listener);
	}

	public static void reqPersonalInfoSelect(String fundAccount, String deviceId, String mobile, INetReceiveListener listener,
			String flag, boolean reSend) {
		WoPersonalCenterSelectProtocol ptl = new WoPersonalCenterSelectProtocol(flag);
		ptl.req_fundAccount = fundAccount;
		ptl.req_deviceId = deviceId;
		ptl.req_mobile = mobile;
		send(flag, ptl, reSend, listener);
	}

	private static void send(String flag, AProtocol ptl, boolean reSend, INetReceiveListener listener) {
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(AUTH, ptl.subFunUrl),
				reSend, listener));
	}
}
