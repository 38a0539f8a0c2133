package com.fennovik.android.phone.request;

import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.custom.CustomListHolder;
import com.fennovik.common.protocol.quote.NewStockProtocol;

/** The old screens' resource-list requests to the news server (type 2). */
public final class CustomRequest {
    private CustomRequest() {
    }

    /**
     * The resource the parameters name: the new-share list (NEWSORT...), whose reply is a
     * NewStockProtocol, else a resource's content (e.g. CONTENT?ID=...), whose reply is a NewsItem.
     */
    public static void send(String params, String server, int requestId, INetReceiveListener listener) {
        if (!params.startsWith("NEWSORT")) {
            send(params, server, requestId, listener, 0);
            return;
        }
        NewStockProtocol msg = new NewStockProtocol("newsort");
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

    /** A list for the trade account: the quick list (kjlb), its value-added services (zzfw) or a service's items (its link code). */
    public static void send(String account, String key, INetReceiveListener listener) {
        CustomListHolder msg = new CustomListHolder(key);
        msg.account = account;
        msg.key = key;
        RequestDispatcher.send(new HttpRequest(key, RequestMode.normal, msg, RequestOptions.create(2), listener));
    }

    /** The products on offer (cpzs) or those the user has subscribed (wddz). */
    public static void queryProducts(String userId, String key, INetReceiveListener listener) {
        CustomListHolder msg = new CustomListHolder(key);
        msg.userId = userId;
        msg.key = key;
        RequestDispatcher.send(new HttpRequest(key, RequestMode.normal, msg, RequestOptions.create(2), listener));
    }

    /** Subscribes (op "1") or unsubscribes (op "2") the count products given by name, code and text. */
    public static void submitProducts(String userId, String account, String remark, String op, short count, String[] names,
                                      String[] codes, String[] extras, INetReceiveListener listener) {
        CustomListHolder msg = new CustomListHolder("cpdz");
        msg.userId = userId;
        msg.account = account;
        msg.remark = remark;
        msg.op = op;
        msg.count = count;
        msg.names = names;
        msg.codes = codes;
        msg.extras = extras;
        RequestDispatcher.send(new HttpRequest("cpdz", RequestMode.normal, msg, RequestOptions.create(2), listener));
    }

    /** The news centre's forms: a list page of the parameters (send/5) and a resource's content (send/4). */
    public static void requestList(String params, String server, int requestId, INetReceiveListener listener, int size) {
        send(params, server, requestId, listener, size);
    }

    public static void requestDetail(String params, String server, int requestId, INetReceiveListener listener) {
        send(params, server, requestId, listener);
    }

    // the old stock detail's F10 pages, article texts and the stock's news of a time span (info mine),
    // each answered with a model.NewsItem
    /** An F10 page of the resource key (F10?Menu_ID=<menu>&StockCode=<code>). */
    public static void requestF10(String params, String server, int size, int requestId, INetReceiveListener listener) {
        sendPage("hq_f10", params, size, listener);
    }

    public static void requestF10Page(String params, String server, int requestId, int size, INetReceiveListener listener) {
        requestF10(params, server, size, requestId, listener);
    }

    /** An F10 entry's text. */
    public static void requestF10Detail(String params, String server, int requestId, INetReceiveListener listener) {
        sendPage("hq_f10", params, 0, listener);
    }

    /** An article's text (CONTENT?ID=...) or an F10 entry's (F10?...). */
    public static void requestContent(String params, String server, int requestId, INetReceiveListener listener) {
        sendPage(params.startsWith("F10") ? "hq_f10" : "custom", params, 0, listener);
    }

    /** The stock's news from start to end (yyyyMMddHHmm; empty: all), the markers of its minute chart. */
    public static void requestInfoMine(String code, String start, String end, String type, String page, String market,
            boolean timed, INetReceiveListener listener) {
        sendPage("custom", String.format("GGGLZX?MENU_ID=0&StockCode=%s&Market=%s%s", code, market,
                timed ? "&Start=" + start + "&End=" + end : ""), 0, listener);
    }

    public static void requestTrend(String code, String start, String end, String type, String page, String market,
            boolean timed, INetReceiveListener listener) {
        requestInfoMine(code, start, end, type, page, market, timed, listener);
    }

    private static void sendPage(String key, String params, int size, INetReceiveListener listener) {
        com.fennovik.android.phone.model.NewsItem msg = new com.fennovik.android.phone.model.NewsItem(key);
        msg.params = params;
        msg.size = size;
        RequestDispatcher.send(new HttpRequest(key, RequestMode.normal, msg, RequestOptions.create(2), listener));
    }
}
