package com.fennovik.common.protocol.quote;

import com.fennovik.common.protocol.hq.HQPXProtocolCoder;

/** Coded as the sort request. */
public class RankingResponseCoder extends HQPXProtocolCoder {
}
