package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;

/** The old screens' user-stock requests: their quotes (quote server) and the list's sync (system server). */
public final class StockRequestSender {
    private StockRequestSender() {
    }

    /** The user-stock sync: "0" downloads the list kept for the user, "1" uploads this one. */
    public static class SyncMsg extends BaseProtocol {
        public String user;
        public String op;
        public String cpId;
        public String codes;
        public String markets;
        public String version;

        public SyncMsg(String flag) {
            super(flag);
        }
    }

    /** Quotes of the codes (comma separated) in the markets (same order), sorted as asked. */
    public static void send(String codes, int count, byte sortType, int sortOrder, String markets, INetReceiveListener listener) {
        send(codes, count, sortType, sortOrder, markets, listener, "zixuan");
    }

    /** The same, under the caller's request key. */
    public static void send(String codes, int count, byte sortType, int sortOrder, String markets, INetReceiveListener listener,
                            String key) {
        HQZXProtocol ptl = new HQZXProtocol(key, 1);
        ptl.req_pszCodes = codes;
        ptl.req_pszMarketIDs = markets;
        ptl.req_wCount = (short) count;
        ptl.req_bSort = sortType;
        ptl.req_bDirect = (byte) sortOrder;
        RequestDispatcher.send(new HttpRequest("zixuan", RequestMode.normal, ptl, RequestOptions.create(4), listener));
    }

    public static void send(String user, String op, String cpId, short n, String[] codes, String[] markets,
                            String[] versions, String[] subscribe, String[] dataType, INetReceiveListener listener, int size) {
        SyncMsg msg = new SyncMsg("zxgtb");
        msg.user = user;
        msg.op = op;
        msg.cpId = cpId;
        msg.codes = codes[0];
        msg.markets = markets[0];
        msg.version = versions[0];
        RequestDispatcher.send(new HttpRequest("zxgtb", RequestMode.normal, msg, RequestOptions.create(1), listener));
    }
}
