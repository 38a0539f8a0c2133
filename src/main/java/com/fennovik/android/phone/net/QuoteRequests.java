package com.fennovik.android.phone.net;

import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.protocol.service.NetMsg;

/** The old list screens' quote requests: the newer quote protocols, sent to the old app's quote server. */
public final class QuoteRequests {
    private QuoteRequests() {
    }

    /**
     * One page of the list of a market (old codes: 3 Shanghai/Shenzhen, 32 Hong Kong) and group
     * (16: the indices; with 32, 258 the world indices and 259 the exchange rates), or of board code's
     * members, sorted by field sortType in sortOrder.
     */
    public static void requestStockList(int marketType, int groupType, int sortType, int sortOrder, int offset,
            int count, String code, INetReceiveListener listener, String key, int version, boolean autoRefresh) {
        if (groupType == 259) {
            HQPXProtocolOld rates = new HQPXProtocolOld(key, 1);
            rates.req_bSort = (byte) sortType;
            rates.req_bDirect = (byte) sortOrder;
            rates.req_wFrom = (short) offset;
            rates.req_wCount = (short) count;
            send(rates, 32, key, listener);
            return;
        }
        HQPXProtocol ptl = new HQPXProtocol(key, 1);
        ptl.req_wMarketID = (short) (groupType == 16 ? 16 : groupType == 258 ? HQReq.MARKET_QUANQIU
                : marketType == 32 ? HQReq.MARKET_GANGGU : marketType);
        ptl.req_wType = (short) (groupType == 16 ? 0 : groupType == 258 ? -1 : groupType);
        ptl.req_bSort = (byte) sortType;
        ptl.req_bDirect = (byte) sortOrder;
        ptl.req_wFrom = (short) offset;
        ptl.req_wCount = (short) count;
        ptl.req_pszBKCode = code;
        send(ptl, marketType == 32 ? 32 : 4, key, listener);
    }

    /** Sends a quote protocol to the old app's server of serverType, under the protocol's own path. */
    public static void send(AProtocol ptl, int serverType, String key, INetReceiveListener listener) {
        RequestOptions options = RequestOptions.create(serverType);
        String function = ptl.subFunUrl.substring(RequestOptions.pathOf(options.funcId).length());
        NetMsgSend.sendMsg(new NetMsg(key, EMsgLevel.normal, ptl, options.connInfo(function), false, listener));
    }
}
