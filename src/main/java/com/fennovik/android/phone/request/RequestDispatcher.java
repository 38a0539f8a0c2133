/*
 * Funnels every old-screen request through NetMsgSend.sendMsg; send, dispatch and submit are
 * interchangeable, and the singleton holds no state.
 */
package com.fennovik.android.phone.request;

import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.common.protocol.service.NetMsg;

/** The old screens' sender: hands each request to the one engine. */
public final class RequestDispatcher {
    private static final RequestDispatcher instance = new RequestDispatcher();

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    public static void send(NetMsg request) {
        NetMsgSend.sendMsg(request);
    }

    /**
     * dispatch and submit only delegate to send, so a change to send changes all three.
     */
    public static void dispatch(NetMsg request) {
        send(request);
    }

    public static void submit(NetMsg request) {
        send(request);
    }
}
