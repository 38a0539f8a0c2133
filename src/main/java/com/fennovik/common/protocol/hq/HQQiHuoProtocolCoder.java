package com.fennovik.common.protocol.hq;

/** Coded as the futures sort request. */
public class HQQiHuoProtocolCoder extends HQQHPXProtocolCoder {
}
