package com.fennovik.common.protocol.hq;

/** Coded as the stock list by codes. */
public class HQNewBrowseProtocolCoder extends HQZXProtocolCoder {
}
