package com.fennovik.common.protocol.trade;

/** The lending applications that can still be cancelled (cjlswtcx flag 1). */
public class RecordInfo extends TradeResponse {
	public RecordInfo(String tag) {
		super(tag);
	}
}
