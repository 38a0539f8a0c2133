package com.fennovik.common.protocol.hq.builder;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQNewBrowseProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/** The old quote screens' requests, built for RequestDispatcher. */
public final class HQRequestBuilder {
	private HQRequestBuilder() {
	}

	/** The quotes of count browsed stocks (comma-joined codes and markets), sorted, at most size rows; the quote server's zixuan. */
	public static NetMsg buildNewBrowse(short count, String codes, byte sortType, byte sortOrder, String markets,
			INetReceiveListener listener, RequestMode mode, String key, int size, boolean useCache) {
		HQNewBrowseProtocol ptl = new HQNewBrowseProtocol(key);
		ptl.req_pszCodes = codes;
		ptl.req_pszMarketIDs = markets;
		ptl.req_wCount = count;
		ptl.req_bSort = sortType;
		ptl.req_bDirect = sortOrder;
		return new HttpRequest("zixuan", mode, ptl, RequestOptions.create(4), listener);
	}
}
