package com.fennovik.common.protocol.data;

/** A reply listener of the booking screens. */
public interface RequestHandler extends com.fennovik.common.net.receiver.INetReceiveListener {
}
