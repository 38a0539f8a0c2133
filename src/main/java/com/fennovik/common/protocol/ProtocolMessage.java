package com.fennovik.common.protocol;

/** A reply message as the old screens name its type; every old message (BaseProtocol) is one. */
public interface ProtocolMessage {
}
