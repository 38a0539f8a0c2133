package com.fennovik.android.phone.view.board;

import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQBKProtocol;

/** The board list: its request (industry boards, by change %) and its reply kept in BoardCache. */
public final class BoardHelper {
    private BoardHelper() {
    }

    public static void request(INetReceiveListener listener, RequestMode mode) {
        HQBKProtocol ptl = new HQBKProtocol("hq_bankuai", 1);
        ptl.req_wMarketID = 0;
        ptl.req_wType = 1;
        ptl.req_bSort = 8;
        ptl.req_bDirect = 1;
        ptl.req_wFrom = 0;
        ptl.req_wCount = 100;
        ptl.req_pszBKCode = "";
        QuoteRequests.send(ptl, 4, "hq_bankuai", listener);
    }

    /** Keeps the boards of a reply in the cache. */
    public static void store(HQBKProtocol ptl) {
        BoardData data = BoardCache.getInstance().getData();
        data.boards.clear();
        for (int i = 0; i < ptl.resp_wCount; i++) {
            data.boards.add(new String[] { ptl.resp_pszBKCode_s[i], ptl.resp_pszBKName_s[i] });
        }
    }

    /** [0] the codes, [1] the names. */
    public static String[][] toItems(BoardData data) {
        String[][] items = new String[2][data.boards.size()];
        for (int i = 0; i < data.boards.size(); i++) {
            items[0][i] = data.boards.get(i)[0];
            items[1][i] = data.boards.get(i)[1];
        }
        return items;
    }
}
