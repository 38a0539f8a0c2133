package com.fennovik.common.net.info;

import com.fennovik.common.protocol.trade.PhcxResponse;

/** The new-share query (jy_phcx) of the tabbed allotment screen: allotments of a date range. */
public class QueryInfo extends PhcxResponse {
	public String branch;

	public QueryInfo(String tag) {
		super(tag);
	}
}
