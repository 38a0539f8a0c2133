package com.fennovik.android.phone.netreq;

import android.app.Activity;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.InitProtocol;
import com.fennovik.common.protocol.dl.LoginForOld2NewProtocol;
import com.fennovik.common.protocol.dl.LoginProtocol;
import com.fennovik.common.protocol.dl.SmsRegisterProtocol;
import com.fennovik.common.protocol.dl.UpgradeStateProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** The auth station's requests (function 204): init, SMS code, logins, upgrade track. */
public class LoginReq {
	private static final int AUTH = 204;

	public static void req_init(String flag, Activity activity, INetReceiveListener listener) {
		send(flag, new InitProtocol(flag), listener);
	}

	public static void req_login(String mobile, String secCode, String type, String invitationCode, String flag,
			Activity activity, INetReceiveListener listener) {
		LoginProtocol ptl = new LoginProtocol(flag);
		ptl.req_mobile = mobile;
		ptl.req_secCode = secCode;
		ptl.req_type = type;
		ptl.req_invitationCode = invitationCode;
		send(flag, ptl, listener);
	}

	public static void req_loginForOld2New(String mobile, String password, String type, String flag, Activity activity,
			INetReceiveListener listener) {
		LoginForOld2NewProtocol ptl = new LoginForOld2NewProtocol(flag);
		ptl.req_mobile = mobile;
		ptl.req_password = password;
		ptl.req_type = type;
		send(flag, ptl, listener);
	}

	public static void req_register(String mobile, String flag, Activity activity, INetReceiveListener listener) {
		SmsRegisterProtocol ptl = new SmsRegisterProtocol(flag);
		ptl.req_mobile = mobile;
		send(flag, ptl, listener);
	}

	public static void req_upgrade_state(String mobile, String flag, Activity activity, INetReceiveListener listener) {
		UpgradeStateProtocol ptl = new UpgradeStateProtocol(flag);
		ptl.req_mobile = mobile;
		send(flag, ptl, listener);
	}

	private static void send(String flag, AProtocol ptl, INetReceiveListener listener) {
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.high, ptl, ConnInfo.newConnectionInfoSockePost(AUTH, ptl.subFunUrl),
				false, listener));
	}
}
