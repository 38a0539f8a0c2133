/*
 * Builds a dl_login ServerConfig carrying the phone number as the user name, along with the
 * password, user id, version and the app version string, then dispatches it at high priority.
 * Without an address it goes as an HTTP request; with one, it goes as a socket post to that
 * address.
 */
package com.fennovik.android.phone.login;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.protocol.data.ServerConfig;
import com.fennovik.common.protocol.service.NetMsg;

/** The phone login of the older app: the portal login (dl_login) with the phone number as user name, at the given address or the portal server. */
public final class LoginRequester {
    private LoginRequester() {
    }

    public static void request(String address, String bizType, String account, String password, String loginType,
                               String phone, long userId, INetReceiveListener listener, int version) {
        ServerConfig msg = new ServerConfig("dl_login");
        msg.userId = userId;
        msg.userName = phone;
        msg.password = password;
        msg.version = version;
        msg.appVersion = Res.getString(R.string.U);
        // A null or empty address both take the HTTP path with options 1; any other text is used
        // as the server address.
        if (address == null || address.length() == 0) {
            RequestDispatcher.send(new HttpRequest("dl_login", RequestMode.high, msg, RequestOptions.create(1), listener));
        } else {
            // The server entry is built from the address on every call, with the fixed path
            // /api/system/dl_login.
            RequestDispatcher.send(new NetMsg("dl_login", RequestMode.high.level, msg,
                    ConnInfo.newConnectionInfoSockePost(new ServerInfo("dl_login", 1, "dl_login", address, true, 0), "/api/system/dl_login"), false, listener));
        }
    }
}
