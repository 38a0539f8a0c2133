package com.fennovik.common.protocol.quote;

import com.fennovik.common.protocol.hq.HQBKProtocolCoder;

/** Coded as the board request. */
public class BanKuaiLevel2MessageCoder extends HQBKProtocolCoder {
}
