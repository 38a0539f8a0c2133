/*
 * Sends the login request at high priority over connection type 1 and wraps the caller's listener.
 * The wrapper stores the user name in UserManager only when the transfer succeeds and the reply's
 * server error code is zero. It then passes every reply and status on to the caller unchanged.
 */
package com.fennovik.android.phone.request;

import android.app.Activity;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.data.ServerConfig;
import com.fennovik.common.protocol.service.NetMsg;

/** The older app's user account requests: the user login goes to the portal (dl_login) with name and password. */
public final class UserRequestSender {
    private UserRequestSender() {
    }

    public static void login(Activity activity, final INetReceiveListener callback, long userId, final String userName,
                             String password, int version) {
        ServerConfig msg = new ServerConfig("dl_login");
        msg.userId = userId;
        msg.userName = userName;
        msg.password = password;
        msg.version = version;
        // The app's version text comes from the string resource R.string.U and is sent alongside
        // the caller's version number.
        msg.appVersion = Res.getString(R.string.U);
        RequestDispatcher.send(new HttpRequest("dl_login", RequestMode.high, msg, RequestOptions.create(1),
                new INetReceiveListener() {
                    @Override
                    public void onReceive(NetMsg reply, int status) {
                        // A reply that arrives with a non-zero server error code leaves the stored
                        // user name as it was, but the caller still receives it.
                        if (status == SUCCESS && reply.getProtocol().serverErrCode == 0)
                            UserManager.setUserName(userName);
                        callback.onReceive(reply, status);
                    }
                }));
    }
}
