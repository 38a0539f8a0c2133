package com.fennovik.android.phone.net;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.common.android.base.Res;
import com.fennovik.android.phone.netreq.PINGReq;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.server.ServerConfig;
import com.fennovik.common.protocol.service.NetMsg;

/** The old start's requests to one portal: the station test and the login. */
public final class NetworkRequestHelper {
    private NetworkRequestHelper() {
    }

    public static void requestPing(INetReceiveListener listener, ServerConfig server, String flag) {
        PINGReq.reqPing(listener, server.toServerInfo(), flag);
    }

    public static void requestLogin(INetReceiveListener listener, ServerConfig server, long userId, String userName,
                                    String password, int version) {
        com.fennovik.common.protocol.data.ServerConfig msg = new com.fennovik.common.protocol.data.ServerConfig("dl_login");
        msg.userId = userId;
        msg.userName = userName;
        msg.password = password;
        msg.version = version;
        msg.appVersion = Res.getString(R.string.U);
        NetMsgSend.sendMsg(new NetMsg("dl_login", EMsgLevel.high, msg,
                ConnInfo.newConnectionInfoSockePost(server.toServerInfo(), "/api/system/dl_login"), false, listener));
    }
}
