package com.fennovik.common.protocol.trade;

/** The risk disclosures (jy_tslb) as the risk disclosure screen reads them. */
public class RiskTypeListMsg extends TSXYListResponse {
	public RiskTypeListMsg(String tag) {
		super(tag);
	}
}
