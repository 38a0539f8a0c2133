package com.fennovik.android.phone.keyboard;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;

/**
 * The old screens' way to the keyboard-elf code table update of a market: the codes added and
 * removed since the last update, asked of the old app's quote server (type 4); the answer is
 * applied by KeyboardElfContorl.parseProtocol.
 */
public final class KeyboardElfRegistry {
    private KeyboardElfRegistry() {
    }

    public static void request(int marketId, INetReceiveListener listener, String flag) {
        HQNewCodeListProtocol ptl = new HQNewCodeListProtocol(flag, 2);
        ptl.req_nDate = SharedPreferenceUtils.getPreference("keyboard_elf", "date_" + marketId, Integer.valueOf(0));
        ptl.req_wMarketID = (short) marketId;
        RequestDispatcher.send(new HttpRequest("codelist", RequestMode.low, ptl, RequestOptions.create(4), listener));
    }

    public static void register(int marketId, INetReceiveListener listener, String flag) {
        request(marketId, listener, flag);
    }
}
