package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.register.AuthRegisterParams;

/** The one-click registration's query: the phone number the portal has for the device's user id (reply: AuthRegisterParams.mobile). */
public final class RequestSender {
    private RequestSender() {
    }

    public static void addTask(INetReceiveListener listener, long userId, String cpId, String type) {
        AuthRegisterParams msg = new AuthRegisterParams("rz_regmobile");
        msg.userId = userId;
        msg.cpId = cpId;
        msg.type = type;
        RequestDispatcher.send(new HttpRequest("rz_regmobile", RequestMode.high, msg, RequestOptions.create(1), listener));
    }
}
