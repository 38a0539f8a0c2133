package com.fennovik.common.protocol.data;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** A reply listener of the booking screens. */
public interface RequestHandler extends INetReceiveListener {
}
