package com.fennovik.android.phone.request;

import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The old screens' resource-list requests to the news server (type 2). */
public final class CustomRequest {
    private CustomRequest() {
    }

    /** The new-share list the parameters name (NEWSORT...); the reply is a NewStockProtocol. */
    public static void send(String params, String server, int requestId, INetReceiveListener listener) {
        com.fennovik.common.protocol.quote.NewStockProtocol msg = new com.fennovik.common.protocol.quote.NewStockProtocol("newsort");
        msg.params = params;
        msg.server = server;
        RequestDispatcher.send(new HttpRequest("newsort", RequestMode.normal, msg, RequestOptions.create(2), listener));
    }

    /** One page of the list the parameters name; the reply is a NewsItem. */
    public static void send(String params, String server, int requestId, INetReceiveListener listener, int size) {
        NewsItem msg = new NewsItem("custom");
        msg.params = params;
        msg.size = size;
        RequestDispatcher.send(new HttpRequest("custom", RequestMode.normal, msg, RequestOptions.create(2), listener));
    }
}
