package com.fennovik.common.protocol.trade;

/** A market order ({@link MarketOrderProtocol}) as the special margin pad names its type. */
public interface SecondOrderRequest extends OrderRequest {
}
