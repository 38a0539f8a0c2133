package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.ProtocolParserException;

/** The old futures list request: the futures sort request with the old screens' field names. */
public class HQQiHuoProtocol extends HQQHPXProtocol {
	public short marketId;
	public short type;
	public byte sortType;
	public byte sortOrder;
	public byte offset;
	public byte count;
	private boolean cacheEnabled;

	public HQQiHuoProtocol(String flag) {
		super(flag, 1);
	}

	/** Whether a cached reply may stand for this request. */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public byte[] encodeRequest() throws ProtocolParserException {
		req_wMarketID = marketId;
		req_wType = type;
		req_bSort = sortType;
		req_bDirect = sortOrder;
		req_wFrom = offset;
		req_wCount = count;
		req_pszBKCode = "";
		return super.encodeRequest();
	}
}
