package com.fennovik.common.protocol.trade;

/** A limit order ({@link OrderProtocol}) as the special margin pad names its type. */
public interface OrderRequest {
}
