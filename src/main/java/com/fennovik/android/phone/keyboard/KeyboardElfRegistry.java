package com.fennovik.android.phone.keyboard;

import com.fennovik.android.phone.keyboardelf.KeyboardElfContorl;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The old screens' way to the keyboard-elf code table update of a market. */
public final class KeyboardElfRegistry {
    private KeyboardElfRegistry() {
    }

    public static void request(int marketId, INetReceiveListener listener, String flag) {
        KeyboardElfContorl.req(marketId, listener, flag);
    }

    public static void register(int marketId, INetReceiveListener listener, String flag) {
        request(marketId, listener, flag);
    }
}
