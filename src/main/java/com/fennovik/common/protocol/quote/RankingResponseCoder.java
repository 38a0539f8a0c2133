package com.fennovik.common.protocol.quote;

/** Coded as the sort request. */
public class RankingResponseCoder extends com.fennovik.common.protocol.hq.HQPXProtocolCoder {
}
