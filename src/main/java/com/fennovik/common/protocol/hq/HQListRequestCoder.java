package com.fennovik.common.protocol.hq;

/** Coded as the sort request. */
public class HQListRequestCoder extends HQPXProtocolCoder {
}
